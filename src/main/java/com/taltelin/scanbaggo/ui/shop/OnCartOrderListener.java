package com.taltelin.scanbaggo.ui.shop;

/**
 * Callbacks for the scanner, price check and cancel order actions.
 */
public interface OnCartOrderListener {

    /**
     * Called when the scanner is selected
     */
    void onScannerSelected();

    /**
     * Called when the price check is selected
     */
    void onPriceCheckSelected();

    /**
     * Called when cancelling the order is selected
     */
    void onCancelOrderSelected();
}
