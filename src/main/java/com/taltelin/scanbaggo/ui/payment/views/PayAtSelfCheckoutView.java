/*
 * Actions a pay-at-self-checkout presenter can request: scanning, opening the shopping cart and
 * updating the cart quantity.
 */
package com.taltelin.scanbaggo.ui.payment.views;

public interface PayAtSelfCheckoutView {
    void startScanning();
    void goToRespectiveShoppingCart();
    void updateCartQuantity();
}
