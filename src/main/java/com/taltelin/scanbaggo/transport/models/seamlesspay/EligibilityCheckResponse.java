package com.taltelin.scanbaggo.transport.models.seamlesspay;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Reply of GET /pay-eligibility: whether the cart may be paid in the app, and why not. The error
 * message is empty when none is sent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EligibilityCheckResponse {

    private boolean eligible;
    private String errorMessage = "";

    public EligibilityCheckResponse() {
    }

    public boolean isEligible() {
        return eligible;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
