/*
 * Declares the payment confirmation screen's presenter calls: attach a view, show a confirmation,
 * open purchase history, and handle back and done.
 */
package com.taltelin.scanbaggo.ui.payment.Presenters;

import android.view.View;

import com.taltelin.scanbaggo.transport.models.seamlesspay.PaymentConfirmation;
import com.taltelin.scanbaggo.ui.payment.views.PaymentConfirmationView;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;

public interface PaymentConfirmationPresenter {
    void setView(PaymentConfirmationView view);
    void onViewCreated(PaymentConfirmation confirmation);
    void onPurchaseHistoryClicked();
    void onBackClicked();
    void onDoneClicked(ShopActivity currentActivity, View v);
}
