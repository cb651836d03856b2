package com.taltelin.scanbaggo.ui.payment.Presenters;

import com.taltelin.scanbaggo.ui.payment.views.PaymentErrorHandlingView;

public class PaymentErrorHandlingPresenterImpl implements PaymentErrorHandlingPresenter {
    @Override
    public void setView(PaymentErrorHandlingView view) {

    }

    @Override
    public void onSelfCheckout() {

    }

    @Override
    public void onRetry() {

    }
}
