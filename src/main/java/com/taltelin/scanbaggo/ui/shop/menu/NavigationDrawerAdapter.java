/*
 * Supplies the navigation drawer's rows, starting from every NavigationItem in declaration order
 * and pruning that list inside getCount. Because of this, getItem positions and the list from
 * getNavigationItems match the visible rows only after the list view has asked for the count.
 * getView labels each row from its item's string resource, or from a custom title on the selected
 * row, and marks that row selected.
 */
package com.taltelin.scanbaggo.ui.shop.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.transport.models.BannerStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NavigationDrawerAdapter extends BaseAdapter {

    private List<NavigationItem> navigationItems;
    private final static String ADS_VALUE = "ADS";
    private final static String FUEL_POINTS = "FUEL_POINTS";
    private final static String HOME = "HOME";
    private final static String CURRENT_SESSION_INFO = "CURRENT_SESSION_INFO";

    private Context context;
    private boolean inShopping;
    private int selectedPosition = 0;
    private String customTitle = null;

    public NavigationDrawerAdapter(Context context, boolean inShopping) {
        this.inShopping = inShopping;
        this.context = context;
        // Copied into an ArrayList because the fixed-size list from Arrays.asList would throw on
        // remove.
        navigationItems = new ArrayList<NavigationItem>(Arrays.asList(NavigationItem.values()));
    }

    /**
     * Removes hidden items from the shared list on every call, and removing an absent item does
     * nothing, so repeated calls are harmless. RECEIPT is always dropped. HOME is dropped while
     * shopping and FUEL_POINTS otherwise, CURRENT_SESSION_INFO in release builds, and ADS when
     * weekly ads are off. Removed items stay removed for this adapter's life. Example: 11 items,
     * shopping, a release build and ads on give 11 - 3 = 8.
     */
    @Override public int getCount() {
        NavigationItem navigationItem = NavigationItem.valueOf("RECEIPT");
        navigationItems.remove(navigationItem);

        if (inShopping) {
            navigationItem = NavigationItem.valueOf(HOME);
            navigationItems.remove(navigationItem);
        } else {
            navigationItem = NavigationItem.valueOf(FUEL_POINTS);
            navigationItems.remove(navigationItem);
        }

        if (ScanBagGoApplication.getApplication().isReleaseBuild()) {
            navigationItem = NavigationItem.valueOf(CURRENT_SESSION_INFO);
            navigationItems.remove(navigationItem);
        }

        if (weeklyAdsNotEnabled()) {
            navigationItem = NavigationItem.valueOf(ADS_VALUE);
            navigationItems.remove(navigationItem);
        }
        return navigationItems.size();
    }

    /**
     * True only when a current banner store exists and its weekly-ads flag equals "false" ignoring
     * case, so "FALSE" hides ads. With no banner store, the ads entry stays.
     */
    private boolean weeklyAdsNotEnabled() {
        BannerStore currentBannerStore = ScanBagGoApplication.getApplication().getCurrentBannerStore();
        if (currentBannerStore != null) {
            return currentBannerStore.getWeeklyAdsEnabled().equalsIgnoreCase("false");
        }
        return false;
    }

    @Override public NavigationItem getItem(int index) {
        return navigationItems.get(index);
    }

    /**
     * Row ids are just positions, not tied to which item sits there.
     */
    @Override public long getItemId(int position) {
        return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.nav_item, parent, false);
        }

        NavigationItem item = getItem(position);

        // A non-null custom title replaces the resource title for the selected row only.
        String navigationTitle = position == selectedPosition ? customTitle : null;

        if (navigationTitle == null) {
            navigationTitle = context.getString(item.getStringResource());
        }

        TextView text = (TextView) convertView.findViewById(R.id.text);
        text.setText(navigationTitle);

        // Set both ways because a recycled convertView may still carry another row's selected
        // state.
        if (position == selectedPosition) {
            text.setSelected(true);
        } else {
            text.setSelected(false);
        }

        return convertView;
    }

    /**
     * Clears any custom title so the selected row falls back to its resource label.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        this.customTitle = null;
    }

    /**
     * A null customTitle behaves like the one-argument form.
     */
    public void setSelectedPosition(int position, String customTitle) {
        this.selectedPosition = position;
        this.customTitle = customTitle;
    }

    public List<NavigationItem> getNavigationItems() {
        return navigationItems;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

}
