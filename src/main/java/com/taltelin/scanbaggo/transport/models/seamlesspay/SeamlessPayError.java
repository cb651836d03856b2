/*
 * Immutable error holding a message and a flag that says whether the payment action may be
 * retried.
 */
package com.taltelin.scanbaggo.transport.models.seamlesspay;

public class SeamlessPayError {
    private String message;
    private boolean retry;

    public SeamlessPayError(String message, boolean retry) {
        this.message = message;
        this.retry = retry;
    }

    public String getMessage() {
        return message;
    }

    public boolean isRetry() {
        return retry;
    }
}
