/*
 * Lists the drawer entries in display order, each tied to the string resource id of its label.
 * NavigationDrawerAdapter starts from this order and removes the entries it hides.
 */
package com.taltelin.scanbaggo.ui.shop.menu;

import com.taltelin.scanbaggo.R;

public enum NavigationItem {
    HOME(R.string.menu_home),
    COUPONS(R.string.menu_coupons),
    ADS(R.string.menu_ads),
    FUEL_POINTS(R.string.menu_fuel_points),
    HELP(R.string.menu_help),
    RECEIPT(R.string.menu_cart),
    PAID_RECEIPTS(R.string.menu_receipts),
    STORE_LOCATIONS(R.string.menu_store_locations),
    ABOUT(R.string.menu_about),
    TERMS(R.string.menu_terms),
    CURRENT_SESSION_INFO(R.string.menu_current_session_info);

    /**
     * getView resolves this id to text through Context.getString.
     */
    int stringId;

    private NavigationItem(int stringId) {
        this.stringId = stringId;
    }

    public int getStringResource() {
        return this.stringId;
    }
}
