package com.taltelin.scanbaggo.ui.payment;

import com.taltelin.scanbaggo.transport.models.seamlesspay.PaymentConfirmation;

/**
 * Public Delegate interface to listen for the order tapped in an OrderHistoryAdapter list.
 */
public interface OrderSelectedDelegate {

    void orderSelected(PaymentConfirmation order);
}
