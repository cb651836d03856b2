/*
 * Declares the pay-at-self-checkout screen's presenter calls: attach a view, handle creation, and
 * respond to scan and cart choices.
 */
package com.taltelin.scanbaggo.ui.payment.Presenters;

import com.taltelin.scanbaggo.ui.payment.views.PayAtSelfCheckoutView;

public interface PayAtSelfCheckoutPresenter {
    void setView(PayAtSelfCheckoutView view);
    void onViewCreated();
    void onScanSelected();
    void onCartSelected();
}
