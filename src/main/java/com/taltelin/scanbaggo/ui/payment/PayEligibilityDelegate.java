package com.taltelin.scanbaggo.ui.payment;

import com.taltelin.scanbaggo.transport.models.seamlesspay.EligibilityCheckResponse;

/**
 * Public Delegate interface to listen for pay eligibility events.
 */

public interface PayEligibilityDelegate {

    /**
     * Receives the result of an eligibility check that completed.
     */
    void onPayEligibleResponseReceived(EligibilityCheckResponse response);

    void onErrorOccurred(Throwable error);

}
