/*
 * Drives the home fragment view once setHomeView supplies it. onViewCreated picks the store-found
 * layout or the out-of-range layout, and nothing happens while no view is set.
 */
package com.taltelin.scanbaggo.ui.shop.wow.presenters;

import com.taltelin.scanbaggo.ui.shop.wow.views.ScanBagGoHomeFragmentView;

public class ScanBagGoHomeFragmentPresenterImpl implements ScanBagGoHomeFragmentPresenter{
    private ScanBagGoHomeFragmentView mView;
    @Override public void setHomeView(ScanBagGoHomeFragmentView homeView) {
        this.mView = homeView;
    }

    /**
     * A null storeFound throws NullPointerException when unboxed, but only once a view is set.
     */
    @Override public void onViewCreated(Boolean storeFound) {
        if(mView != null) {
            if (storeFound) {
                mView.setUpStoreFoundLayout();
            } else {
                mView.setUpOutOfRangeLayout();
            }
        }
    }

    @Override public void onGuidedShoppingSelected() {

    }

    @Override public void onSelfGuidedShoppingSelected() {

    }

    @Override public void onConnectToStoreButtonSelected() {

    }

    @Override public void onOutOfRangeOkButtonSelected() {

    }
}
