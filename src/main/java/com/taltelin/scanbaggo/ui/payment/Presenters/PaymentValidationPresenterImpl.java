/*
 * Runs the payment validation screen. When the view is created it shows a progress bar, refreshes
 * the cart count and bag-ban option, and starts a background eligibility check with the given
 * service engine. The task reports back through the PayEligibilityDelegate methods, which dismiss
 * the progress bar and then either flag exception items in the cart or show an error. setView must
 * be called before onViewCreated, because nothing starts while the view is null.
 */
package com.taltelin.scanbaggo.ui.payment.Presenters;

import android.util.Log;

import com.taltelin.scanbaggo.tasks.PaymentValidationPayEligibilityCheckTask;
import com.taltelin.scanbaggo.transport.models.ServiceError;
import com.taltelin.scanbaggo.transport.models.seamlesspay.EligibilityCheckResponse;
import com.taltelin.scanbaggo.transport.webservices.core.SBGSvcEngine;
import com.taltelin.scanbaggo.transport.webservices.core.ServiceException;
import com.taltelin.scanbaggo.ui.payment.PayEligibilityDelegate;
import com.taltelin.scanbaggo.ui.payment.views.PaymentValidationView;

/**
 * This class is the presenter implementation for the PaymentValidationView
 * It handles the bulk of the logic required for screen operations.
 */
public class PaymentValidationPresenterImpl implements PaymentValidationPresenter,
        PayEligibilityDelegate {

    /**
     * the {@link PaymentValidationView} to set for this presenter
     */
    private PaymentValidationView mView;

    @Override
    public void onViewCreated(SBGSvcEngine sbgSvcEngine) {

        if (mView != null) {
            mView.showProgressBar();
            mView.updateCartQuantity();
            checkForBagBan();
            // The presenter itself is passed as the delegate, so the task's result arrives in
            // onPayEligibleResponseReceived or onErrorOccurred.
            PaymentValidationPayEligibilityCheckTask paymentValidationPayEligibilityCheckTask = new PaymentValidationPayEligibilityCheckTask(this);
            paymentValidationPayEligibilityCheckTask.execute(sbgSvcEngine);
        }
    }

    private void checkForBagBan() {
        if (mView != null) {
            mView.updateBagBanOption();
        }
    }

    @Override
    public void setView(PaymentValidationView view) {
        mView = view;
    }

    @Override
    public void onPayEligibleResponseReceived(EligibilityCheckResponse eligibilityCheckResponse) {

        mView.dismissProgressBar();
        // A null response changes nothing on screen beyond hiding the progress bar.
        if (eligibilityCheckResponse != null) {
            // Eligible means no exception items, so the warning is turned off; ineligible turns it
            // on.
            if (eligibilityCheckResponse.isEligible()) {
                Log.e("PaymentValidation", "Exception Items  does not present");

                mView.showExceptionInCartItems(false);
            } else {
                Log.e("PaymentValidation", "Exception Items present");
                mView.showExceptionInCartItems(true);
            }
        }
    }

    @Override
    public void onErrorOccurred(Throwable throwable) {
        processException(throwable);
    }

    private void processException(Throwable throwable) {
        mView.dismissProgressBar();
        // Any other throwable, or a ServiceException that carries no error, only dismisses the
        // progress bar.
        if (throwable instanceof ServiceException) {
            ServiceError serviceError = ((ServiceException) throwable).getError();
            if (serviceError != null) {
                // A lost session gets its own message; every other service error goes to the
                // generic error display.
                if (ServiceError.AppErrorCode.SESSION_LOST == serviceError.getAppErrorCodeEnum()) {
                    mView.showSessionLostError(throwable);
                } else {
                    mView.showError(throwable);
                }
            }
        }
    }

    @Override
    public void onSelfCheckout(){
    }
}
