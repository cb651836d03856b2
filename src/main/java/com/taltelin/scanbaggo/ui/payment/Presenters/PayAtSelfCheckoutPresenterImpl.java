/*
 * Passes each event to the view: creation refreshes the cart quantity, scan starts scanning and
 * cart opens the shopping cart. Calls made before setView supplies a non-null view do nothing.
 */
package com.taltelin.scanbaggo.ui.payment.Presenters;

import com.taltelin.scanbaggo.ui.payment.views.PayAtSelfCheckoutView;

public class PayAtSelfCheckoutPresenterImpl implements PayAtSelfCheckoutPresenter {

    private PayAtSelfCheckoutView mView;


    @Override
    public void setView(PayAtSelfCheckoutView mView) {
        this.mView = mView;
    }

    @Override
    public void onViewCreated() {
        if (mView != null) {
            mView.updateCartQuantity();
        }
    }

    @Override
    public void onScanSelected() {
        if (mView != null) {
            mView.startScanning();
        }
    }

    @Override
    public void onCartSelected() {
        if (mView != null) {
            mView.goToRespectiveShoppingCart();
        }
    }
}
