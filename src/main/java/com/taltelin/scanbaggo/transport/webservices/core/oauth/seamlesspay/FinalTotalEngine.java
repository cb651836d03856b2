/*
 * Asks the server to calculate the final total for this device and reports the outcome to a
 * FinalTotalDelegate. The request goes asynchronously through the OAuth engine's authenticated
 * Retrofit client, so results arrive on the callback rather than as a return value. An HTTP 200
 * whose status is success or none counts as completed. Any other status or HTTP code, a network
 * failure, or an exception while enqueueing becomes a SeamlessPayError with retry false.
 */
package com.taltelin.scanbaggo.transport.webservices.core.oauth.seamlesspay;

import android.annotation.SuppressLint;
import android.util.Log;

import com.taltelin.scanbaggo.transport.models.seamlesspay.SeamlessPayError;
import com.taltelin.scanbaggo.transport.webservices.core.oauth.OauthEngine;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("LogNotTimber")
public class FinalTotalEngine extends PayEngine {

    private static final String LOG_TAG = "FinalTotalEngine";
    /**
     * May be null or set late; outcomes that arrive while it is null are not delivered.
     */
    private FinalTotalDelegate delegate;

    public FinalTotalEngine(OauthEngine oauthEngine) {
        super(oauthEngine);
    }

    public void setDelegate(FinalTotalDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * initiateFinalCalculation - initiates calculation of the final total
     */
    public void initiateFinalTotalCalculation() {

        // The FinalTotalSvc method is named getCards, but it calls the final-total path, passing
        // the device address as its only query parameter.
        Call<FinalTotalResponse> cardsCall = oauthEngine.retrofitAuthenticated.create(FinalTotalSvc.class).getCards(oauthEngine.getDeviceAddress());

        try {
            cardsCall.enqueue(new Callback<FinalTotalResponse>() {
                @Override
                public void onResponse(Call<FinalTotalResponse> call, Response<FinalTotalResponse> response) {
                    SeamlessPayError error;
                    //If we have a successful call
                    if (response.code() == 200) {
                        //Check the payload status
                        String status = response.body().getStatus();
                        // The comparison ignores case, so SUCCESS or None also count. A null
                        // status falls to the failure branch. Example: status "NONE" leads to
                        // finalTotalCompleted.
                        if (status != null && (status.equalsIgnoreCase("success") || status.equalsIgnoreCase("none"))) {
                            if (delegate != null) {
                                Log.e(LOG_TAG, "Final Total Calculation Initiated");
                                delegate.finalTotalCompleted();
                            }
                        } else { //Create an error for user and go to error screen
                            Log.e(LOG_TAG, "Final Total Failed " + response.body().getStatus());
                            error = new SeamlessPayError("Unable to retrieve Final Total", false);
                            if (delegate != null) {
                                delegate.finalTotalFailed(error);
                            }
                        }
                    } else {
                        //Http error
                        Log.e(LOG_TAG, "Error with HTTP Status:" + response.code() + " on Final Total!");
                        error = new SeamlessPayError("Unable to retrieve Final Total", false);
                        if (delegate != null) {
                            delegate.finalTotalFailed(error);
                        }
                    }
                }

                @Override
                public void onFailure(Call<FinalTotalResponse> call, Throwable t) {
                    Log.e(LOG_TAG, "Failed to make Final Total call!");
                    SeamlessPayError error = new SeamlessPayError("Unable to retrieve Final Total.", false);
                    if (delegate != null) {
                        delegate.finalTotalFailed(error);
                    }
                }
            });

        } catch (Exception e) {
            // Covers exceptions thrown while enqueueing; errors during the request itself arrive
            // in onFailure instead.
            Log.e(LOG_TAG, "Error onRetrieveCards ", e);
            SeamlessPayError error = new SeamlessPayError("Unable to retrieve final Total.", false);
            if (delegate != null) {
                delegate.finalTotalFailed(error);
            }
        }
    }

}
