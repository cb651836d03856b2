/*
 * Actions a shopping-cart screen hands its presenter: setup, resume, scan, price check, pay,
 * logout.
 */
package com.taltelin.scanbaggo.ui.shop.wow.presenters;

public interface WoWShoppingCartPresenter {
    void initialSetup();
    void resuming();
    void onScanRequested();
    void onPriceCheckRequested();
    void payNowButtonTapped();
    void logout();
}
