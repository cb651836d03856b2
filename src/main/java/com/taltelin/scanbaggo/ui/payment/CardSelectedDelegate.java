package com.taltelin.scanbaggo.ui.payment;

import com.taltelin.scanbaggo.transport.models.seamlesspay.CCard;

/**
 * Public Delegate interface to listen for the card picked in a ChoosePaymentAdapter list.
 */
public interface CardSelectedDelegate {

    /**
     * Receives the card the user tapped, or the default card when the list first gets a delegate.
     */
    void cardSelected(CCard card);
}
