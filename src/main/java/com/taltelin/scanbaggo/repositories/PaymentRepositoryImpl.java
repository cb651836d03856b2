package com.taltelin.scanbaggo.repositories;

import android.content.Context;

import com.taltelin.scanbaggo.transport.models.seamlesspay.PaymentConfirmation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/***
 * Class to save payment and load payment history
 */
public class PaymentRepositoryImpl implements PaymentRepository {

    /**
     * The most entries kept in the stored history.
     */
    private static final int MAX_STORED_PAYMENTS = 5;
    /**
     * The storage key is the interface's canonical name, so the file name does not depend on this
     * class.
     */
    private static final String PAYMENT_LIST_KEY = PaymentRepository.class.getCanonicalName();
    private Context context;
    private SBGStorageRepository repository = new InternalStorageRepositoryImpl();

    public PaymentRepositoryImpl(Context context) {
        this.context = context;
    }

    private PaymentRepositoryImpl() {
        //Just make private so there can only be one initialiser.
    }

    /***
     * Method to retrieve payment history from the Internal storage
     * @return
     */
    @Override
    public List<PaymentConfirmation> retrievePaymentHistory() {

        try {
            // Any failure, such as no file yet, unreadable data or a wrong type, yields a new
            // empty list.
            List<PaymentConfirmation> paymentConfirmations = (List<PaymentConfirmation>) repository.readObject(context, PAYMENT_LIST_KEY);
            // PaymentConfirmation must be Comparable. The list is kept sorted, and savePayment
            // relies on that order.
            Collections.sort(paymentConfirmations);
            return paymentConfirmations;

        } catch (Exception ex) {
            return new ArrayList<>();
        }


    }
    /***
     * Method to save payment in the Internal storage
     * @return
     */
    @Override
    public boolean savePayment(PaymentConfirmation paymentConfirmation) {

        if(paymentConfirmation != null) {
            List<PaymentConfirmation> paymentConfirmationList = retrievePaymentHistory();
            // At the cap, the last sorted entry is dropped before the new one is added. For
            // example, 5 stored gives 4 kept plus 1 new, so at most 5 remain.
            if(paymentConfirmationList.size() == MAX_STORED_PAYMENTS){
                paymentConfirmationList.remove(MAX_STORED_PAYMENTS - 1);
            }

            // The stored entry is a new instance built from the argument. Only that instance is
            // marked historical.
            PaymentConfirmation storedPayment = new PaymentConfirmation(paymentConfirmation);
            storedPayment.setHistorical(true);
            paymentConfirmationList.add(storedPayment);
            try {
                // Write failures are swallowed, and the method then returns false.
                repository.writeObject(context, PAYMENT_LIST_KEY, paymentConfirmationList);
                return true;
            } catch (Exception ex) {

            }

        }
        return false;

    }

}
