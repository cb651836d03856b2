/*
 * Handles taps on the cart activity's drawer list by handing the tapped position and the item list
 * from setListener to the registered callback, then closing that activity's drawer. Without a
 * prior setListener call, no callback runs and only the drawer closes.
 */
package com.taltelin.scanbaggo.ui.shop.menu;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taltelin.scanbaggo.ui.shop.wow.views.WoWShopActivity;

import java.util.List;

public class WoWShoppingCartNavigationClickListener implements AdapterView.OnItemClickListener {
    private WoWShopActivity activity;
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

    public WoWShoppingCartNavigationClickListener(WoWShopActivity activity, ListView drawerList) {
        this.activity = activity;
        this.drawerList = drawerList;
    }

    @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (listener != null) {
            listener.onNavigationItemSelected(i, mNavigationItems);
        }

        // Reached on every tap, listener or not, so the drawer always closes after a selection.
        activity.closeNavigationDrawer();
    }
}
