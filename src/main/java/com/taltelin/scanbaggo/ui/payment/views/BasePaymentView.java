package com.taltelin.scanbaggo.ui.payment.views;

/**
 * Represents the base interface for views in the seams-less payment Scope
 */
public interface BasePaymentView {
    /**
     * Triggers the current view to close.
     */
    void close();
}
