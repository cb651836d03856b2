package com.taltelin.scanbaggo.transport.webservices.core.oauth.operations;

/**
 * A PaymentOp is an operation on the payment services
 */
public interface PaymentOp {

    /**
     * Each implementation returns a fixed, human-readable label.
     */
    String getOperationName();

}
