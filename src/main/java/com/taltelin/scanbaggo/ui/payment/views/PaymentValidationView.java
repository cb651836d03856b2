/*
 * Lists the progress, error, cart-quantity and bag-option updates a payment validation screen must
 * accept.
 */
package com.taltelin.scanbaggo.ui.payment.views;

public interface PaymentValidationView {
    void showProgressBar();

    void dismissProgressBar();

    void showSessionLostError(Throwable response);

    void showError(Throwable response);

    void updateCartQuantity();

    void showExceptionInCartItems(Boolean result);

    void updateBagBanOption();
}
