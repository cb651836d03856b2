/*
 * Calls the order history presenter makes on its view: set the title, show the orders or an empty
 * message, open one order, and count the rows shown.
 */
package com.taltelin.scanbaggo.ui.payment.views;

import com.taltelin.scanbaggo.transport.models.seamlesspay.PaymentConfirmation;

import java.util.List;

public interface OrderHistoryListView {
    void setScreenTitle();
    void showOrderList(List<PaymentConfirmation> orders);
    void showOrder(PaymentConfirmation order);
    void showEmptyHistoryMessage();
    int getItemCount();
}
