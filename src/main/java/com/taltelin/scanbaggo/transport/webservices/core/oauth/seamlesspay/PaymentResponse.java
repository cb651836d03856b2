/*
 * Gson model of the payment reply. SubmitPaymentEngine treats a status of PAYMENT_APPROVED, in any
 * letter case, as success and passes the whole object on. Otherwise, reason and retry build the
 * error passed to the delegate.
 */
package com.taltelin.scanbaggo.transport.webservices.core.oauth.seamlesspay;

import com.google.gson.annotations.SerializedName;

public class PaymentResponse {
    @SerializedName("status")
    private String status;
    @SerializedName("reason")
    private String reason;
    @SerializedName("retry")
    private boolean retry;
    @SerializedName("approvalCode")
    private String approvalCode;
    @SerializedName("validationCode")
    private String validationCode;

    public String getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }

    public boolean isRetry() {
        return retry;
    }

    public String getApprovalCode() {
        return approvalCode;
    }

    public String getValidationCode() {
        return validationCode;
    }
}
