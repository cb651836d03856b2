/*
 * Shows one of two help flows in a ViewPager with a circle page indicator. onCreate reads the
 * SHOPPING_SESSION_TUTORIAL argument set by HelpActivity. onCreateView binds the views and then
 * configureFragmentView picks SessionHelpPagerAdapter (three pages) or OverviewPagerAdapter (seven
 * pages, with its title made visible). The indicator is connected last, after the pager has an
 * adapter.
 */
package com.taltelin.scanbaggo.ui.shop.helpcontent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltelin.scanbaggo.R;
import com.viewpagerindicator.CirclePageIndicator;

public class HelpViewpagerFragment extends Fragment {

    /**
     * Defaults to false when there are no arguments, which selects the overview flow.
     */
    private boolean shoppingSessionHelp;
    @BindView(R.id.viewpager_help) protected ViewPager viewPagerHelp;
    @BindView(R.id.pager_indicator) protected CirclePageIndicator indicator;
    @BindView(R.id.overview_title) protected TextView overviewTitle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            shoppingSessionHelp = getArguments().getBoolean(HelpActivity.SHOPPING_SESSION_TUTORIAL, false);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.layout_help_viewpager, container, false);
        // Must precede configureFragmentView, because it fills the three view fields used there.
        ButterKnife.bind(this, view);
        configureFragmentView();
        return view;
    }

    private void configureFragmentView() {
        if (shoppingSessionHelp) {
            setUpShoppingSessionView();
        } else {
            setUpOverviewScreen();
        }
        // Runs after an adapter is set on the pager, because CirclePageIndicator.setViewPager
        // rejects a pager without an adapter.
        configureIndicator();
    }

    private void setUpShoppingSessionView() {
        SessionHelpPagerAdapter pagerAdapter = new SessionHelpPagerAdapter(getActivity());
        viewPagerHelp.setAdapter(pagerAdapter);
    }

    private void setUpOverviewScreen() {
        overviewTitle.setVisibility(View.VISIBLE);
        OverviewPagerAdapter pagerAdapter = new OverviewPagerAdapter(getActivity());
        viewPagerHelp.setAdapter(pagerAdapter);
        // Keeps up to three pages on each side of the current one alive; with seven pages, sitting
        // on page 3 keeps pages 0 to 6 all instantiated.
        viewPagerHelp.setOffscreenPageLimit(3);
    }

    private void configureIndicator() {
        indicator.setViewPager(viewPagerHelp);
        // Syncs the indicator with the pager's current page, which is 0 on a fresh pager.
        indicator.setCurrentItem(viewPagerHelp.getCurrentItem());
    }

}
