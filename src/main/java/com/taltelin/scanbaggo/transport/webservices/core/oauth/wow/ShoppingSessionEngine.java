package com.taltelin.scanbaggo.transport.webservices.core.oauth.wow;

import android.annotation.SuppressLint;
import android.util.Log;

import com.taltelin.scanbaggo.transport.models.Profile;
import com.taltelin.scanbaggo.transport.models.ServiceError;
import com.taltelin.scanbaggo.transport.models.StartSessionData;
import com.taltelin.scanbaggo.transport.models.wow.ApiWowError;
import com.taltelin.scanbaggo.transport.models.wow.WoWSession;
import com.taltelin.scanbaggo.transport.webservices.core.EndpointValues;
import com.taltelin.scanbaggo.transport.webservices.core.oauth.OauthEngine;

import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Starts the shopper's session: guided through a shopping list, unguided with the loyalty id of
 * the profile, or by moving a session that is open on another device to this one. Results go to
 * the {@link ShoppingSessionDelegate}.
 */
@SuppressLint("LogNotTimber")
public class ShoppingSessionEngine extends WowEngine {

    private static final String LOG_TAG = "ShoppingSessionEngine";

    private ShoppingSessionDelegate delegate;

    public ShoppingSessionEngine(OauthEngine oauthEngine) {
        super(oauthEngine);
    }

    public void setDelegate(ShoppingSessionDelegate del) {
        delegate = del;
    }

    /**
     * Start a guided session for a shopping list.
     *
     * @param shoppingListID the id of the chosen list
     */
    public void startGuidedShoppingSession(String shoppingListID) {
        Call<WoWSession> call = oauthEngine.retrofitAuthenticated.create(ShoppingSessionSvc.class)
                .startGuidedSession(shoppingListID, oauthEngine.getDeviceAddress());
        startSession(call, true, false);
    }

    /**
     * Start an unguided session, as if the profile's loyalty card had been scanned.
     *
     * @param profile the signed-in shopper
     */
    public void startUnguidedShoppingSession(Profile profile) {
        Call<WoWSession> call = oauthEngine.retrofitAuthenticated.create(ShoppingSessionSvc.class)
                .startUnguidedSession(new StartSessionData(profile.getLoyaltyID()), oauthEngine.getDeviceAddress());
        startSession(call, false, false);
    }

    /**
     * Move the shopper's session from another device to this one.
     *
     * @param guided whether the session is reported as a guided or an unguided one
     */
    public void transferSession(boolean guided) {
        Call<WoWSession> call = oauthEngine.retrofitAuthenticated.create(ShoppingSessionSvc.class)
                .transferSession(oauthEngine.getDeviceAddress());
        startSession(call, guided, true);
    }

    private void startSession(Call<WoWSession> call, final boolean guided, final boolean transfer) {
        final String operation = transfer ? "Transfer Session" : guided ? "Start Guided Session" : "Start Unguided Session";
        try {
            call.enqueue(new Callback<WoWSession>() {
                @Override
                public void onResponse(Call<WoWSession> call, Response<WoWSession> response) {
                    if (delegate == null) {
                        return;
                    }
                    // Only an exact 200 counts as success.
                    if (response.code() == 200) {
                        Log.d(LOG_TAG, operation + " Completed");
                        WoWSession session = response.body();
                        if (session == null) {
                            sessionFailed(new ApiWowError(operation + " Failed with bad data returned", false),
                                    guided, transfer, false);
                        } else if (guided) {
                            delegate.guidedSessionStarted(session);
                        } else {
                            delegate.unguidedSessionStarted(session);
                        }
                    } else {
                        Log.e(LOG_TAG, "Error with HTTP Status:" + response.code() + " on " + operation + "!");
                        // The server's error body, when it has one, carries the app error code
                        // and the text for the shopper.
                        ApiWowError serverError = readError(response);
                        ApiWowError err = (serverError != null) ? serverError : new ApiWowError(operation + " Failed.", false);
                        // The status lets the caller retry on 502 and 503.
                        err.setStatusCode(response.code());

                        ServiceError.AppErrorCode appErrorCode = ServiceError.AppErrorCode.fromValue(err.getAppErrorCode());
                        if (!transfer && appErrorCode == ServiceError.AppErrorCode.DUPLICATE_SESSION) {
                            // The server's text is preferred, as for the legacy session start.
                            String text = err.getServerDescriptionMsg();
                            if (text == null || text.isEmpty()) {
                                text = err.getDescription();
                            }
                            if (guided) {
                                delegate.duplicateGuidedSession(text);
                            } else {
                                delegate.duplicateUnguidedSession(text);
                            }
                        } else if (!transfer && !guided && appErrorCode == ServiceError.AppErrorCode.CANCEL_MANNED_LANE) {
                            delegate.unguidedSessionStartFailedWithCanceledMannedLane(err);
                        } else {
                            sessionFailed(err, guided, transfer, serverError != null);
                        }
                    }
                }

                @Override
                public void onFailure(Call<WoWSession> call, Throwable t) {
                    // Transport failures, such as no connection or a body that cannot be
                    // converted, arrive here instead of onResponse.
                    Log.e(LOG_TAG, "Failed " + operation + " call!", t);
                    if (delegate != null) {
                        sessionFailed(new ApiWowError(operation + " Failed.", false), guided, transfer, false);
                    }
                }
            });
        } catch (Exception e) {
            // Catches only exceptions thrown by enqueue itself, not those raised inside the
            // callbacks.
            Log.e(LOG_TAG, "Error " + operation + " ", e);
            if (delegate != null) {
                sessionFailed(new ApiWowError("Unable to " + operation, false), guided, transfer, false);
            }
        }
    }

    /**
     * @param showServerText true when the error holds the server's own text for the shopper
     */
    private void sessionFailed(ApiWowError err, boolean guided, boolean transfer, boolean showServerText) {
        if (transfer) {
            delegate.transferSessionFailed(err);
        } else if (guided) {
            delegate.guidedSessionStartFailed(err);
        } else {
            delegate.unguidedSessionStartFailed(err, showServerText);
        }
    }

    /**
     * @return the error body as an ApiWowError, or null when there is none or it is not one
     */
    private ApiWowError readError(Response<WoWSession> response) {
        ResponseBody errorBody = response.errorBody();
        if (errorBody == null) {
            return null;
        }
        try {
            return oauthEngine.retrofitAuthenticated
                    .<ApiWowError>responseBodyConverter(ApiWowError.class, new Annotation[0])
                    .convert(errorBody);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Unable to read the error body", e);
            return null;
        }
    }

    /**
     * Retrofit endpoints of the session start. The device address ties the session to this
     * device, as for the other service calls.
     */
    interface ShoppingSessionSvc {

        @Headers("Content-Type:application/json")
        @POST(EndpointValues.GUIDED_SHOPPING_SESSION)
        Call<WoWSession> startGuidedSession(@Query("shoppingListID") String shoppingListID,
                                            @Query("deviceAddress") String deviceAddress);

        /**
         * The body is the loyalty card "scan": {"symbology":"UPC_A","addItemSource":"SCANNED_ITEM","barcode":...}.
         */
        @Headers("Content-Type:application/json")
        @POST(EndpointValues.UNGUIDED_SESSION_START_LEGACY)
        Call<WoWSession> startUnguidedSession(@Body StartSessionData startSessionData,
                                              @Query("deviceAddress") String deviceAddress);

        @Headers("Content-Type:application/json")
        @POST(EndpointValues.TRANSFER_SESSION)
        Call<WoWSession> transferSession(@Query("deviceAddress") String deviceAddress);
    }
}
