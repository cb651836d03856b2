package com.taltelin.scanbaggo.ui.payment.Presenters;

import com.taltelin.scanbaggo.transport.webservices.core.SBGSvcEngine;
import com.taltelin.scanbaggo.ui.payment.views.PaymentValidationView;

/**
 * Contract for the payment validation screen. onViewCreated starts an asynchronous pay-eligibility
 * check using the engine passed in.
 */
public interface PaymentValidationPresenter {

    /**
     * Setter for view
     *
     * @param view  - the {@link PaymentValidationView} to set for this presenter
     */
    void setView(PaymentValidationView view);

    /**
     * Handles the logic required when the view has been created
     *
     * @param sbgSvcEngine - the {@link SBGSvcEngine} to use when making PayEligibility
     *                       service call
     */
    void onViewCreated(SBGSvcEngine sbgSvcEngine);

    /**
     * Handles the logic required when the user selects the "Self Checkout" option from
     * payment validation view
     */
    void onSelfCheckout();
}
