/*
 * Declares the payment-error screen's presenter calls: attach a view, then either retry payment or
 * switch to self checkout.
 */
package com.taltelin.scanbaggo.ui.payment.Presenters;

import com.taltelin.scanbaggo.ui.payment.views.PaymentErrorHandlingView;

public interface PaymentErrorHandlingPresenter {
    void setView(PaymentErrorHandlingView view);
    void onSelfCheckout();
    void onRetry();
}
