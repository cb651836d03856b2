/*
 * Declares the two ways out of a payment error: paying at checkout, or retrying.
 */
package com.taltelin.scanbaggo.ui.payment.views;

public interface PaymentErrorHandlingView {
    void goToPayAtCheckOutPage();

    void doRetry();
}
