/*
 * Holds one saved payment card, read from JSON by Gson and Serializable so that a
 * PaymentConfirmation holding it can be serialized too. The field names differ from the JSON keys:
 * displayText is read from "cardNumber", last4 from "maskedCardNumber", cardID from "cardId", type
 * from "cardType" and preferred from "default". Plain getters and setters expose each field.
 */
package com.taltelin.scanbaggo.transport.models.seamlesspay;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CCard implements Serializable {
    /**
     * Lowercase card-kind strings; no code in this class compares type against them.
     */
    public static final String VISA = "visa";
    public static final String MASTER_CARD = "mastercard";
    public static final String AMERICAN_EXPRESS = "amex";
    public static final String DISCOVER = "discover";
    public static final String TALTELIN_ACH = "taltelin ach";
    public static final String ACH = "ach";

    @SerializedName("cardNumber")
    private String displayText;

    @SerializedName("maskedCardNumber")
    private String last4;

    @SerializedName("cardId")
    private String cardID;

    @SerializedName("cardType")
    private String type;

    @SerializedName("status")
    private String status;

    @SerializedName("default")
    private boolean preferred;

    public String getDisplayText() {
        return displayText;
    }

    public String getLast4() {
        return last4;
    }

    public String getCardID() {
        return cardID;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public boolean isPreferred() {
        return preferred;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public void setLast4(String last4) {
        this.last4 = last4;
    }

    public void setCardID(String cardID) {
        this.cardID = cardID;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPreferred(boolean preferred) {
        this.preferred = preferred;
    }
}
