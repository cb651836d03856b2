/*
 * Gson model of the get-cards reply. The status decides success, the data object holds the cards
 * as VaultData, and retry is copied into the failure error.
 */
package com.taltelin.scanbaggo.transport.webservices.core.oauth.seamlesspay;

import com.google.gson.annotations.SerializedName;
import com.taltelin.scanbaggo.transport.models.seamlesspay.VaultData;

public class VaultResponse {
    @SerializedName("status")
    private String status;
    @SerializedName("data")
    private VaultData vaultData;
    @SerializedName("retry")
    private boolean retry;

    public String getStatus() {
        return status;
    }

    public VaultData getVaultData() {
        return vaultData;
    }

    public boolean isRetry() {
        return retry;
    }
}
