/*
 * Gson model of the final-total reply: a status string, which FinalTotalEngine checks, and a retry
 * flag.
 */
package com.taltelin.scanbaggo.transport.webservices.core.oauth.seamlesspay;

import com.google.gson.annotations.SerializedName;

public class FinalTotalResponse {
    @SerializedName("status")
    private String status;
    @SerializedName("retry")
    private boolean retry;

    public String getStatus() {
        return status;
    }

    public boolean isRetry() {
        return retry;
    }
}
