package com.taltelin.scanbaggo.transport.webservices.core.oauth.wow;

import android.util.Log;

import com.taltelin.scanbaggo.transport.models.wow.ApiWowError;
import com.taltelin.scanbaggo.transport.webservices.core.oauth.OauthEngine;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Get user profile engine
 */
public class ProfileEngine extends WowEngine {

    private static final String LOG_TAG = ShoppingListEngine.class.getSimpleName();

    private ProfileDelegate delegate;

    public ProfileEngine(OauthEngine oauthEngine) {
        super(oauthEngine);
    }

    public void setDelegate(ProfileDelegate del) {
        delegate = del;
    }

    /**
     * make request to {@link ProfileSvc} and handle the response
     */
    public void retrieveProfile() {
        // A new ProfileSvc proxy is built on every call from the OauthEngine's authenticated
        // Retrofit instance.
        Call<ProfileResponse> response = oauthEngine.retrofitAuthenticated.create(ProfileSvc.class).getUserProfile();
        try {
            // enqueue returns at once; the callbacks below run later, on the main thread by
            // default on Android.
            response.enqueue(new Callback<ProfileResponse>() {
                @Override
                public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {
                    ApiWowError err;
                    // Only an exact 200 counts as success. The delegate is read when the response
                    // arrives, so the one set at that moment gets the result.
                    if (response.code() == 200) {
                        if (delegate != null) {
                            Log.d(LOG_TAG, "Get UserProfile Completed");
                            Log.d(LOG_TAG, response.raw().toString());
                            ProfileResponse profileResponse = null;
                            // A 200 with no body is reported as a failure, so profileRetrieved
                            // never receives null.
                            if (response != null && response.body() != null) {
                                profileResponse = response.body();
                                delegate.profileRetrieved(profileResponse);
                            } else {
                                err = new ApiWowError("Get UserProfile Failed with bad data returned", false);
                                delegate.profileFailedToRetrieve(err);
                            }
                        }
                    } else if (!response.isSuccessful()) {
                        // These three codes go to notAutherized instead of
                        // profileFailedToRetrieve.
                        if (response.code() == 401 || response.code() == 400 || response.code() == 503) {
                            //
                            // Unauthorized, bad request or service unavailable
                            //
                            delegate.notAutherized();
                        } else {
                            err = new ApiWowError("Get UserProfile Failed with", false);
                            // The error body is read only for logging, and any exception here is
                            // ignored so the delegate is still told of the failure.
                            try {
                                Log.d(LOG_TAG, response.errorBody().string());
                            } catch (Exception e) {
                                // error body could not be read; ignored
                            }
                            delegate.profileFailedToRetrieve(err);
                        }
                    } else {
                        // Reached for 2xx codes other than 200, such as 204.
                        Log.e(LOG_TAG, "Error with HTTP Status:" + response.code() + " on Get UserProfile!");
                        Log.e(LOG_TAG, response.toString());
                        err = new ApiWowError("Get UserProfile Failed.", false);
                        if (delegate != null) {
                            delegate.profileFailedToRetrieve(err);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ProfileResponse> call, Throwable t) {
                    // Transport failures, such as no connection or a body that cannot be
                    // converted, arrive here instead of onResponse.
                    Log.e(LOG_TAG, "Failed to Get UserProfile call!");
                    ApiWowError err = new ApiWowError("Get UserProfile Failed.", false);
                    if (delegate != null)
                        delegate.profileFailedToRetrieve(err);
                }
            });
        } catch (Exception e) {
            // Catches only exceptions thrown by enqueue itself, for example when the call was
            // already executed, not those raised inside the callbacks.
            Log.e(LOG_TAG, "Error getUserProfile ", e);
            ApiWowError err = new ApiWowError("Unable to retrieve UserProfile", false);
            if (delegate != null)
                delegate.profileFailedToRetrieve(err);
        }
    }
}
