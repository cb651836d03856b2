/*
 * Callback for payment submission: success receives the approved server response, and failure
 * receives a SeamlessPayError explaining why.
 */
package com.taltelin.scanbaggo.transport.webservices.core.oauth.seamlesspay;

import com.taltelin.scanbaggo.transport.models.seamlesspay.SeamlessPayError;

public interface SubmitPaymentDelegate {

    void paymentSucceeded(PaymentResponse paymentResponse);

    void paymentFailed(SeamlessPayError seamlessPayError); //error
}
