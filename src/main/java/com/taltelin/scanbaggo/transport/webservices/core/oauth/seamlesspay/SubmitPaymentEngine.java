/*
 * Submits a card payment for this device and reports the result to a SubmitPaymentDelegate. The
 * card ID, last four digits and type come from the selected card in PaymentData. The total amount,
 * metadata and item count are sent with them through the OAuth engine's authenticated Retrofit
 * client. The call runs asynchronously. Only an HTTP 200 whose status is PAYMENT_APPROVED is a
 * success; every other outcome reaches the delegate through paymentFailed.
 */
package com.taltelin.scanbaggo.transport.webservices.core.oauth.seamlesspay;

import android.annotation.SuppressLint;
import android.util.Log;

import com.taltelin.scanbaggo.transport.models.seamlesspay.PaymentData;
import com.taltelin.scanbaggo.transport.models.seamlesspay.SeamlessPayError;
import com.taltelin.scanbaggo.transport.webservices.core.oauth.OauthEngine;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("LogNotTimber")
public class SubmitPaymentEngine extends PayEngine {

    private static final String LOG_TAG = "SubmitPaymentEngine";
    /**
     * May be null; outcomes that arrive while it is null are not delivered.
     */
    private SubmitPaymentDelegate delegate;

    public SubmitPaymentEngine(OauthEngine oauthEngine) {
        super(oauthEngine);

    }

    public void setDelegate(SubmitPaymentDelegate delegate) {
        this.delegate = delegate;
    }

    public void submitPayment(final PaymentData paymentData) {

        // The call is built outside the try, so a null PaymentData or selected card throws to the
        // caller rather than becoming paymentFailed.
        Call<PaymentResponse> cardsCall = oauthEngine.retrofitAuthenticated.create(PaymentSvc.class).submitPayments(
                oauthEngine.getDeviceAddress(), //deviceAddress
                paymentData.getSelectedCard().getCardID(), //cardId
                String.valueOf(paymentData.getTotalAmount()), //amount
                paymentData.getMetadata(), // metadata
                paymentData.getSelectedCard().getLast4(), //last4
                paymentData.getTotalNumberOfItems(),//totalItems
                paymentData.getSelectedCard().getType() //cardType
        );

        try {
            cardsCall.enqueue(new Callback<PaymentResponse>() {
                @Override
                public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                    //If we have a successful call
                    if (response.code() == 200) {
                        // With no delegate, a 200 response is not read or logged at all.
                        if (delegate != null) {
                            String status;
                            //Send our data back to our consumer
                            status = response.body().getStatus();
                            // The constant is on the left and the comparison ignores case, so a
                            // null status counts as a failure rather than throwing.
                            if ("PAYMENT_APPROVED".equalsIgnoreCase(status)) {
                                Log.d(LOG_TAG, "Submit Payment Completed");
                                delegate.paymentSucceeded(response.body());
                            } else {
                                Log.e(LOG_TAG, "Submit payment Failed " + response.body().getReason());
                                // Only a declined payment carries the server's reason and retry
                                // flag; HTTP and network failures use a fixed message with retry
                                // false.
                                SeamlessPayError error = new SeamlessPayError(response.body().getReason(), response.body().isRetry());
                                delegate.paymentFailed(error);
                            }
                        }
                    } else {
                        Log.e(LOG_TAG, "Error with HTTP Status:" + response.code() + " on Submit Payment!");
                        // The full response would expose the request URL with card data in its query
                        Log.e(LOG_TAG, String.valueOf(response.message()));
                        SeamlessPayError error = new SeamlessPayError("Payment Failed.", false);
                        if (delegate != null) {
                            delegate.paymentFailed(error);
                        }
                    }
                }

                @Override
                public void onFailure(Call<PaymentResponse> call, Throwable t) {
                    Log.e(LOG_TAG, "Failed to make Submit Payment call!");
                    SeamlessPayError error = new SeamlessPayError("Payment Failed.", false);
                    if (delegate != null) {
                        delegate.paymentFailed(error);
                    }
                }
            });

        } catch (Exception e) {
            // Covers exceptions thrown while enqueueing; request errors go to onFailure instead,
            // and both report retry false.
            Log.e(LOG_TAG, "Error onRetrieveCards ", e);
            SeamlessPayError error = new SeamlessPayError("Unable to retrieve final Total.", false);
            if (delegate != null) {
                delegate.paymentFailed(error);
            }
        }
    }

}
