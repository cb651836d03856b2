package com.taltelin.scanbaggo.transport.webservices.core.oauth.wow;

import android.util.Log;

import com.taltelin.scanbaggo.transport.models.wow.ApiWowError;
import com.taltelin.scanbaggo.transport.webservices.core.oauth.OauthEngine;

import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;

/**
 * ShoppingCartEngine shopping logics
 */
public class ShoppingCartEngine extends WowEngine {

    private static final String LOG_TAG = "ShoppingCartEngine";

    private ShoppingCartDelegate delegate;
    private Converter<ResponseBody, ApiWowError> errorConverter;

    public ShoppingCartEngine(OauthEngine oauthEngine) {
        super(oauthEngine);
        // Built once per engine from the authenticated Retrofit instance; it turns an error body
        // into ApiWowError.
        errorConverter = oauthEngine.retrofitAuthenticated.responseBodyConverter(ApiWowError.class, new Annotation[0]);
    }

    public void setDelegate(ShoppingCartDelegate del) {
        delegate = del;
    }


    /**
     * Skip Item SDK method
     *
     * @param itemID the item id
     */

    public void skipItem(String itemID) {

        /** Identifier of the item whose cart state should be updated. */
        String itemId = itemID;

        /** Address of the device for which this item should be updated. */
        String deviceAddress = oauthEngine.getDeviceAddress();

        /** Checked flag sent with the request. */
        boolean itemChecked = true;

        // The device address is read from the OauthEngine on each call, and the checked query flag
        // is always true for a skip.
        Call<ResponseBody> response = oauthEngine.retrofitAuthenticated.create(ShoppingCartSvc.class).skipItem(itemId, deviceAddress, itemChecked);
        try {
            // A success is reported only through the log. A failure that builds an error is also
            // passed to the delegate's failedToSkipItem, when a delegate is set.
            response.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Only an exact 200 is logged as completed.
                    if (response.code() == 200) {
                        Log.d(LOG_TAG, "Skip Item Completed");

                    } else if (!response.isSuccessful()) {
                        Log.e(LOG_TAG, "Error with HTTP Status:" + response.code() + " on Skip Item!");
                        // The error body is read only for logging; an exception while reading it
                        // is ignored.
                        try {
                            Log.e(LOG_TAG, response.errorBody().string());
                        } catch (Exception e) {
                            // error body could not be read; ignored
                        }
                    } else {
                        // Reached for 2xx codes other than 200, such as 204.
                        Log.e(LOG_TAG, "Error with HTTP Status:" + response.code() + " on SkipItem!");
                        Log.e(LOG_TAG, response.toString());

                        ApiWowError err = new ApiWowError("Skip Item Failed.", false);
                        if (delegate != null)
                            delegate.failedToSkipItem(err);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Transport failures, such as no connection, arrive here instead of
                    // onResponse.
                    Log.e(LOG_TAG, "Skip Item failed!");

                    ApiWowError err = new ApiWowError("Skip Item Failed.", false);
                    if (delegate != null)
                        delegate.failedToSkipItem(err);
                }
            });
        } catch (Exception e) {
            // Catches only exceptions thrown by enqueue itself, not those raised inside the
            // callbacks.
            Log.e(LOG_TAG, "Error Skip Item ", e);
            ApiWowError err = new ApiWowError("Unable to Skip Item", false);
            if (delegate != null)
                delegate.failedToSkipItem(err);
        }

    }
}
