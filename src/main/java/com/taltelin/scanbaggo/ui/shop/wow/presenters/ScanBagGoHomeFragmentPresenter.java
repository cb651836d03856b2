/*
 * Declares what a home-screen presenter receives: its view, the store-found result at view
 * creation, and the user's shopping-mode and button choices.
 */
package com.taltelin.scanbaggo.ui.shop.wow.presenters;

import com.taltelin.scanbaggo.ui.shop.wow.views.ScanBagGoHomeFragmentView;

public interface ScanBagGoHomeFragmentPresenter {
    void setHomeView(ScanBagGoHomeFragmentView homeView);

    void onViewCreated(Boolean storeFound);

    void onGuidedShoppingSelected();

    void onSelfGuidedShoppingSelected();

    void onConnectToStoreButtonSelected();

    void onOutOfRangeOkButtonSelected();
}
