/*
 * Gives the payment-submission operation a fixed name through PaymentOp.
 */
package com.taltelin.scanbaggo.transport.webservices.core.oauth.operations;

public class SubmitPaymentOp implements PaymentOp {

	@Override
	public String getOperationName() {
		return "Submit Payment operation";
	}
}
