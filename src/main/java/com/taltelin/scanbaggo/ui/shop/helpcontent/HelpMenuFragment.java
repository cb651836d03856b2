/*
 * Shows the help menu list. Its two entries launch HelpActivity through buildIntent: the
 * shopping-session entry passes true, so the tutorial pager is shown, and the overview entry
 * passes false, so the overview pager is shown. The two click handlers are connected to their
 * views by ButterKnife.bind in onCreateView.
 */
package com.taltelin.scanbaggo.ui.shop.helpcontent;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.core.ScanBagGoFragment;
import com.taltelin.scanbaggo.ui.shop.menu.NavigationItem;

public class HelpMenuFragment extends ScanBagGoFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.help_menu_list, container, false);
        // Without this bind, the @OnClick methods below are never attached and the menu items
        // don't respond.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public NavigationItem getNavigationItem() {
        return NavigationItem.HELP;
    }

    @Override
    public String getActionBarTitleName() {
        return getString(R.string.help);
    }

    /**
     * Uses the clicked view's context to start the activity, so it doesn't depend on getActivity.
     */
    @OnClick(R.id.help_menu_shoppingsession)
    public void startShoppingTutorial(View itemView) {
        Context context = itemView.getContext();
        context.startActivity(HelpActivity.buildIntent(context, true));
    }

    @OnClick(R.id.help_menu_overview)
    public void startHelpOverview(View itemView) {
        Context context = itemView.getContext();
        context.startActivity(HelpActivity.buildIntent(context, false));
    }
}
