/*
 * Hosts a swipeable pager of onboarding pages above a footer TextView that can act as a "GET
 * STARTED" button. newInstance stores two flags in the arguments and onCreate reads them back.
 * onViewCreated then picks the guided or self-guided page list, builds the pager and sets the
 * footer for the page first shown. With up enabled, the footer is a swipe prompt on the first
 * page, hidden on middle pages, and clickable only on the last. Otherwise it is clickable on every
 * page. Clicks go to the hosting Context, which must implement OnGetStartedInteractionListener.
 */
package com.taltelin.scanbaggo.ui.shop.helpcontent;

import android.content.Context;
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
import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class WowOnBoardingFragment extends Fragment {

    @BindView(R.id.help_pager)
    ViewPager mViewPager;
    @BindView(R.id.pager_indicator)
    CirclePageIndicator mPagerIndicator;
    @BindView(R.id.get_started)
    TextView mGetStartedTv;
    /**
     * Filled in onViewCreated and passed to the adapter, which keeps this same reference.
     */
    private ArrayList<WowHelpContent> mOnBoardingContentList;

    /**
     * Selects the guided list when true and the self-guided list when false. It stays false when
     * no arguments were given.
     */
    private boolean mIsGuidedShopping;

    private OnGetStartedInteractionListener mListener;
    /**
     * When true, the footer only becomes an actionable button on the last page.
     */
    private boolean mShouldUpEnabled;

    public WowOnBoardingFragment() {
    }

    /**
     * These keys must match the ones read in onCreate. Storing the flags in the arguments lets
     * them survive fragment recreation.
     */
    static WowOnBoardingFragment newInstance(boolean isGuidedShopping, boolean shouldUpEnabled) {
        WowOnBoardingFragment fragment = new WowOnBoardingFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("shopping_type", isGuidedShopping);
        bundle.putBoolean("SHOULD_UP_ENABLED", shouldUpEnabled);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // A missing key reads as false.
            mIsGuidedShopping = bundle.getBoolean("shopping_type", false);
            mShouldUpEnabled = bundle.getBoolean("SHOULD_UP_ENABLED", false);

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wow_onboarding_fragment_layout, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // This list must be chosen before setupViewPager, which hands it to the adapter.
        if (mIsGuidedShopping) {
            mOnBoardingContentList =
                    WowHelpOnBoardingContentProvider.getGuidedShoppingOnBoardingContent(ScanBagGoApplication.getApplication());
        } else {
            mOnBoardingContentList =
                    WowHelpOnBoardingContentProvider.getSelfGuidedShoppingOnBoardingContent(ScanBagGoApplication.getApplication());
        }
        setupViewPager();
        // Sets the footer for the page shown first. The page listener only updates it on later
        // selections.
        setUpInitialScreen();
    }

    /**
     * mListener is checked at click time because onDetach sets it to null.
     */
    private void setUpActionable() {
        mGetStartedTv.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onGetStarted();
            }
        });
    }

    private void setUpInitialScreen() {
        if (mShouldUpEnabled) {
            // Removing the listener makes taps on the swipe prompt do nothing.
            mGetStartedTv.setOnClickListener(null);
            mGetStartedTv.setVisibility(View.VISIBLE);
            mGetStartedTv.setText("Swipe to continue");
            mGetStartedTv.setTextColor(getResources().getColor(R.color.thirdTextColor));
        } else {
            setUpActionable();
            mGetStartedTv.setText("GET STARTED");
            mGetStartedTv.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    private void setupViewPager() {
        WowOnBoardingPagerAdapter adapter = new WowOnBoardingPagerAdapter(getChildFragmentManager(),
                mOnBoardingContentList);
        mViewPager.setAdapter(adapter);
        mPagerIndicator.setViewPager(mViewPager);
        mPagerIndicator.setStrokeWidth(4);
        // Aligns the indicator with the page the pager currently shows.
        mPagerIndicator.setCurrentItem(mViewPager.getCurrentItem());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                if (mShouldUpEnabled) {
                    if (i == 0) {
                        mGetStartedTv.setOnClickListener(null);
                        mGetStartedTv.setVisibility(View.VISIBLE);
                        mGetStartedTv.setText("Swipe to continue");
                        mGetStartedTv.setTextColor(getResources().getColor(R.color.thirdTextColor));
                    } else if (i == mViewPager.getAdapter().getCount() - 1) {
                        mGetStartedTv.setVisibility(View.VISIBLE);
                        mGetStartedTv.setText("GET STARTED");
                        mGetStartedTv.setTextColor(
                                getResources().getColor(R.color.colorPrimary));
                        setUpActionable();
                    } else {
                        // INVISIBLE keeps the footer's space in the layout, unlike GONE, so the
                        // pager does not shift.
                        mGetStartedTv.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // Without up enabled, the button state is applied again on every page
                    // selection.
                    setUpActionable();
                    mGetStartedTv.setText("GET STARTED");
                    mGetStartedTv.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the interface fails with a RuntimeException
        // that names the host.
        if (context instanceof OnGetStartedInteractionListener) {
            mListener = (OnGetStartedInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnGetStartedInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The click handler checks for this null, so taps after detaching are ignored.
        mListener = null;
    }

    public interface OnGetStartedInteractionListener {
        void onGetStarted();
    }

}
