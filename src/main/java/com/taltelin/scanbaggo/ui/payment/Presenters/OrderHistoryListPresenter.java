/*
 * Declares how the order-history screen drives its presenter: attach a view and context, load
 * orders on creation, and open a chosen order.
 */
package com.taltelin.scanbaggo.ui.payment.Presenters;

import android.content.Context;

import com.taltelin.scanbaggo.transport.models.seamlesspay.PaymentConfirmation;
import com.taltelin.scanbaggo.ui.payment.views.OrderHistoryListView;

public interface OrderHistoryListPresenter {
    void setView(OrderHistoryListView view, Context context);
    void viewCreated();
    void orderSelected(PaymentConfirmation selectedOrder);
}
