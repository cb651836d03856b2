/*
 * Contract for reading the saved payment history and saving one payment, reporting success as a
 * boolean.
 */
package com.taltelin.scanbaggo.repositories;

import com.taltelin.scanbaggo.transport.models.seamlesspay.PaymentConfirmation;

import java.util.List;

public interface PaymentRepository {
    List<PaymentConfirmation> retrievePaymentHistory();
    boolean savePayment(PaymentConfirmation paymentConfirmation);

}
