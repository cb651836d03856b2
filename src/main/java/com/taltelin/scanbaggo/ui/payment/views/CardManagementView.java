/*
 * Calls the card management presenter can make on its view: load a page, or go back to the native
 * card list.
 */
package com.taltelin.scanbaggo.ui.payment.views;

public interface CardManagementView {
    void loadUrl(String url);
    void goToNativeCardList();
}
