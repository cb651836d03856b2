/*
 * Callback for the final-total request: one method reports completion, the other receives a
 * SeamlessPayError describing the failure.
 */
package com.taltelin.scanbaggo.transport.webservices.core.oauth.seamlesspay;

import com.taltelin.scanbaggo.transport.models.seamlesspay.SeamlessPayError;

public interface FinalTotalDelegate {

    void finalTotalCompleted();

    void finalTotalFailed(SeamlessPayError seamlessPayError); //error
}
