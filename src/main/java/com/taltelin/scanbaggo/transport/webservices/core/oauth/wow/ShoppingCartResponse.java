package com.taltelin.scanbaggo.transport.webservices.core.oauth.wow;

import com.google.gson.annotations.SerializedName;

public class ShoppingCartResponse {
    /**
     * Gson fills these fields by JSON key; an absent key leaves null, or false for retry.
     */
    @SerializedName("status")
    private String status;
    @SerializedName("reason")
    private String reason;
    @SerializedName("retry")
    private boolean retry;

    public String getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }

    public boolean isRetry() {
        return retry;
    }
}
