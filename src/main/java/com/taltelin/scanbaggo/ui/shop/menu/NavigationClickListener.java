/*
 * Handles taps on the shop screen's drawer list by passing the tapped position and the item list
 * given to setListener to the registered callback, then closing the activity's drawer. If
 * setListener has not been called, the callback is skipped and the tap only closes the drawer.
 */
package com.taltelin.scanbaggo.ui.shop.menu;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taltelin.scanbaggo.ui.shop.ShopActivity;

import java.util.List;

public class NavigationClickListener implements AdapterView.OnItemClickListener {
    private ShopActivity activity;
    private ListView drawerList;
    private List<NavigationItem> mNavigationItems;

    public interface OnNavigationListener {
        void onNavigationItemSelected(int position, List<NavigationItem> mNavigationItems);
    }

    private OnNavigationListener listener;

    public void setListener(OnNavigationListener listener, List<NavigationItem> mNavigationItems) {
        this.listener = listener;
        this.mNavigationItems = mNavigationItems;
    }

    public NavigationClickListener(ShopActivity activity, ListView drawerList) {
        this.activity = activity;
        this.drawerList = drawerList;
    }

    @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (listener != null) {
            listener.onNavigationItemSelected(i, mNavigationItems);
        }

        // This runs even with no listener set, so every tap closes the drawer.
        activity.closeNavigationDrawer();
    }
}
