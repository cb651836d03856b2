/*
 * Lets a presenter switch the home screen between store-found, out-of-range and no-connectivity
 * layouts.
 */
package com.taltelin.scanbaggo.ui.shop.wow.views;

public interface ScanBagGoHomeFragmentView {

    void setUpOutOfRangeLayout();
    void setUpStoreFoundLayout();
    void setupNoConnectivityLayout();
}
