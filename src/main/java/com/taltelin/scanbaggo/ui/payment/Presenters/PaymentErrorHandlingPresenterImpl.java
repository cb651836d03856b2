package com.taltelin.scanbaggo.ui.payment.Presenters;

import com.taltelin.scanbaggo.ui.payment.views.PaymentErrorHandlingView;

/**
 * Forwards each choice to the view: retry returns to the card summary to pay again, self checkout opens the
 * pay-at-self-checkout screen. Every call does nothing until setView supplies a non-null view.
 */
public class PaymentErrorHandlingPresenterImpl implements PaymentErrorHandlingPresenter {

    private PaymentErrorHandlingView mView;

    @Override
    public void setView(PaymentErrorHandlingView view) {
        this.mView = view;
    }

    @Override
    public void onSelfCheckout() {
        if (mView != null) {
            mView.goToPayAtCheckOutPage();
        }
    }

    @Override
    public void onRetry() {
        if (mView != null) {
            mView.doRetry();
        }
    }
}
