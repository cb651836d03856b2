/*
 * Builds two Retrofit clients on one base URL and runs OAuth password and refresh-token grants,
 * keeping the resulting tokens in fields that the request interceptors read at request time. The
 * constructor stores the URLs, store alias, application token and device address, then reads the
 * package version, stored token and language before wiring the interceptors. Token calls go
 * through the plain client, while retrofitAuthenticated adds a Bearer header and reacts to 401
 * responses. Outcomes reach callers only through the OauthTokenDelegate, so setTokenDelegate must
 * be called before a grant for its result to be seen.
 */
package com.taltelin.scanbaggo.transport.webservices.core.oauth;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.akamai.botman.CYFMonitor;
import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.transport.webservices.core.oauth.operations.PaymentOp;
import com.taltelin.scanbaggo.util.DeviceUtils;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@SuppressLint("LogNotTimber")
public class OauthEngine {

    private static final String LOG_TAG = "OauthEngine";
    /**
     * Static, so it is shared by every engine instance; it is set to true by any 401 on the
     * authenticated client, and no method in this class sets it back to false.
     */
    private static boolean tokenExpired = false;
    /**
     * The authenticated interceptor reads this field on each request rather than capturing it when
     * the client is built, so a new value from a grant or from setAccessToken applies to the next
     * request without rebuilding anything.
     */
    public String accessToken = "";
    public String refreshToken = "";
    public String tokenType = "";
    /**
     * Client without an Authorization header, used for the token grants. Both clients stay null if
     * initializeRetrofitClient catches an exception.
     */
    public Retrofit retrofit;
    public Retrofit retrofitAuthenticated;
    private ScanBagGoApplication app;
    private String paymentBaseUrl;
    private String baseUrl;
    private String bannerBaseWebUrl;
    private String versionName;
    /**
     * Copied from the expiry of the last successful grant or refresh.
     */
    private long tokenExpiresIn;
    /**
     * Sent as X-ApplicationAuthorizationToken by both clients.
     */
    private String nonOAUTHToken;
    /**
     * Sent as X-Forwarded-For and read per request, so setStoreAlias affects later calls on both
     * clients.
     */
    private String storeAlias;
    private String storeNumber;
    private String clientType;
    private String language;
    private PaymentOp currentOperation;
    private OauthTokenDelegate tokenDelegate;
    /**
     * Included in every password grant body and refresh call.
     */
    private String deviceAddress;

    /**
     * app must be assigned before initializeRetrofitClient, because setupHeaderValues uses it.
     * With the order swapped, the resulting NullPointerException would be caught there and both
     * clients would stay null.
     */
    public OauthEngine(String baseUrl, String paymentBaseURL, String bannerBaseWebURL, String storeAlias, String nonOAUTHToken, String deviceAddress) {
        this.baseUrl = baseUrl;
        this.paymentBaseUrl = paymentBaseURL;
        this.bannerBaseWebUrl = bannerBaseWebURL;
        this.nonOAUTHToken = nonOAUTHToken;
        this.storeAlias = storeAlias;
        this.deviceAddress = deviceAddress;
        app = ScanBagGoApplication.getApplication();
        this.initializeRetrofitClient();
    }


    /**
     * With no delegate set, grant and refresh outcomes are only logged and otherwise dropped.
     */
    public void setTokenDelegate(OauthTokenDelegate tokenDelegate) {
        this.tokenDelegate = tokenDelegate;
    }

    public String getDeviceAddress() { return deviceAddress; }

    public String getPaymentBaseUrl() {
        return this.paymentBaseUrl;
    }

    public String getBannerBaseWebUrl() {
        return bannerBaseWebUrl;
    }

    public String getVersionName() {
        return this.versionName;
    }

    public String getLanguage() {
        return this.language;
    }

    public String getClientType() {
        return this.clientType;
    }

    public void setStoreAlias(String storeAlias) {
        this.storeAlias = storeAlias;
    }

    public void setStoreNumber(String storeNumber) {
        this.storeNumber = storeNumber;
    }

    /**
     * versionName, clientType and language are fixed here for the engine's lifetime, while
     * accessToken, nonOAUTHToken and storeAlias are read live by the interceptors. Any exception
     * in this method is logged and leaves retrofit and retrofitAuthenticated unset.
     */
    private void initializeRetrofitClient() {
        try {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            // Level NONE makes this interceptor pass requests through without logging anything.
            logging.setLevel(HttpLoggingInterceptor.Level.NONE);
            // Runs before either client is built, so a NameNotFoundException from the package
            // lookup skips building both.
            this.setupHeaderValues();
            //Authenticated Headers Interceptor
            OkHttpClient.Builder httpClientBuilder = new OkHttpClient().newBuilder();
            // Copies the original headers and then appends with addHeader, so a request that
            // already carries one of these names sends both values. The method call keeps the
            // original method and body. On a 401, the stored token is deleted and the static flag
            // is set before the response is returned to the caller.
            httpClientBuilder.interceptors().add(chain -> {
                // Get the request from the chain.
                Request originalRequest = chain.request();
                // Headers
                Request.Builder headers = originalRequest.newBuilder().headers(originalRequest.headers()).
                        addHeader("Authorization", ("Bearer " + accessToken)).
                        addHeader("X-ApplicationAuthorizationToken", nonOAUTHToken).
                        addHeader("clientType", clientType).
                        addHeader("clientVersion", versionName).
                        addHeader("appVersion", versionName).
                        addHeader("Language", language).
                        addHeader("User-Agent", "ScanBagGo/" + versionName + " (" + clientType + ")").
                        method(originalRequest.method(), originalRequest.body());
                // X-Forwarded-For is sent on every request; a null alias becomes an empty value
                // rather than dropping the header.
                if (storeAlias != null) {
                    headers.addHeader("X-Forwarded-For", storeAlias);
                } else {
                    headers.addHeader("X-Forwarded-For", "");
                }
                // Execute
                Response response = chain.proceed(headers.build());
                // check if 401 and token expiration
                if (response.code() == 401) {
                    // Wipe Token Here
                    this.wipeToken();
                    // Mark Expired
                    OauthEngine.tokenExpired = true;
                    //Call Token Invalidated on Delegate
                    if (this.tokenDelegate != null) {
                        // This runs on whatever thread executes the request, so the delegate,
                        // which updates its screen, is called on the main thread.
                        new Handler(Looper.getMainLooper()).post(this.tokenDelegate::userNotAutherized);
                    }
                }
                // Return the response
                return response;
            });
            // Application interceptors run in the order added, so this one sees the request after
            // the header interceptor has changed it.
            httpClientBuilder.interceptors().add(logging);
            OkHttpClient httpClientAuthenticated = httpClientBuilder.build();
            // Retrofit requires a base URL that ends in a slash, which is why one is appended to
            // the configured base.
            retrofitAuthenticated = new Retrofit.Builder().
                    client(httpClientAuthenticated).
                    baseUrl(this.baseUrl + "/").
                    addConverterFactory(GsonConverterFactory.create()).
                    build();
            //Unauthenticated Headers Interceptor
            OkHttpClient.Builder httpClientUnauthenticatedBuilder = new OkHttpClient().newBuilder();
            // Unlike the authenticated client, this adds no Authorization, clientVersion or
            // appVersion header, and it fetches fresh sensor data from CYFMonitor on every
            // request. It has no 401 handling, so a rejected login is reported only through the
            // grant callbacks.
            httpClientUnauthenticatedBuilder.interceptors().add(chain -> {
                // Get the request from the chain.
                Request originalRequest = chain.request();
                // Headers
                Request.Builder requestBuilder = originalRequest.newBuilder().headers(originalRequest.headers()).
                        addHeader("X-ApplicationAuthorizationToken", nonOAUTHToken).
                        addHeader("clientType", clientType).
                        addHeader("Language", language).
                        addHeader("User-Agent", "ScanBagGo/" + versionName + " (" + clientType + ")").
                        addHeader("X-acf-sensor-data", CYFMonitor.getSensorData()).
                        method(originalRequest.method(), originalRequest.body());
                if (storeAlias != null) {
                    requestBuilder.addHeader("X-Forwarded-For", storeAlias);
                } else {
                    requestBuilder.addHeader("X-Forwarded-For", "");
                }

                Log.d(LOG_TAG, "--------------------------");

                // Execute and return the response
                return chain.proceed(requestBuilder.build());
            });
            OkHttpClient httpClientUnauthenticated = httpClientUnauthenticatedBuilder.build();
            retrofit = new Retrofit.Builder().
                    client(httpClientUnauthenticated).
                    baseUrl(this.baseUrl + "/").
                    addConverterFactory(GsonConverterFactory.create()).
                    build();
        } catch (Exception ex) {
            // Reached also for NameNotFoundException from setupHeaderValues; afterwards
            // retrofit.create in the grant methods fails with NullPointerException.
            Log.e(LOG_TAG, "Unable to initialized HTTP Cleints", ex);
        }
    }

    /**
     * Starts accessToken from the copy the application stored earlier, so a token saved by a
     * previous session is sent without a new login. clientType is always "ANDROID".
     */
    private void setupHeaderValues() throws PackageManager.NameNotFoundException {
        PackageInfo pInfo = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_META_DATA);

        //Set Access Key
        accessToken = app.retrieveToken();

        //Get Version Name from build (used for app Versionn as well)
        versionName = pInfo.versionName;

        //Determine Client Type
        clientType = "ANDROID";

        // Get Locale Attribute
        language = DeviceUtils.getLanguageAttribute();

    }

    /**
     * The scope is "email" when called from getAccessToken and "payment" when called from
     * getAccessTokenForPayment.
     */
    private AuthRequest creteAuthRequest(String userName, String password, String scope) {
        return new AuthRequest(userName, password, scope, deviceAddress);
    }

    /**
     * Asynchronous password grant with scope "email". The callbacks run on Retrofit's callback
     * executor, which on Android is the main thread. A 200 fills the token fields and persists the
     * access token, a 423 passes the error body text to userAccountLocked, any other code reports
     * userNotAutherized, and a transport failure reports userNotAutherized without deleting the
     * stored token.
     */
    public void getAccessToken(String userName, String password) {
        OauthTokenSvc svc = retrofit.create(OauthTokenSvc.class);
        Call<OauthTokenResponse> call = svc.getAccessToken(creteAuthRequest(userName, password, "email"));
        try {
            call.enqueue(new Callback<OauthTokenResponse>() {
                @Override
                public void onResponse(@NonNull Call<OauthTokenResponse> call, @NonNull retrofit2.Response<OauthTokenResponse> response) {
                    if (response.code() == 200) {
                        // requireNonNull throws NullPointerException for a 200 with no body. This
                        // happens inside the callback, where the surrounding try does not catch
                        // it, because enqueue has already returned.
                        accessToken = Objects.requireNonNull(response.body()).getAccessToken();
                        // Persists before the other fields are set, using the new accessToken
                        // value.
                        storeToken();
                        refreshToken = response.body().getRefreshToken();
                        tokenType = response.body().getTokenType();
                        tokenExpiresIn = response.body().getExpiresIn();
                        if (tokenDelegate != null) {
                            tokenDelegate.tokenRetrieved();
                            Log.d(LOG_TAG, "Token Retrieved on GetToken");
                        }

                    } else {
                        // Deletes only the persisted copy; the accessToken field keeps its value,
                        // so the authenticated client keeps sending it.
                        wipeToken();
                        if (tokenDelegate != null) {
                            if (response.code() == 423) {
                                String errorMessage = null;
                                try {
                                    // Decodes with the platform default charset. If reading fails,
                                    // errorMessage stays null and is passed on as null.
                                    errorMessage = new String(Objects.requireNonNull(response.errorBody()).bytes());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                tokenDelegate.userAccountLocked(errorMessage);
                                Log.d(LOG_TAG, errorMessage);
                            } else {
                                tokenDelegate.userNotAutherized();
                                Log.d(LOG_TAG, "User not Autherized on GetToken");
                            }
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<OauthTokenResponse> call, @NonNull Throwable t) {
                    if (tokenDelegate != null) {
                        tokenDelegate.userNotAutherized();
                        Log.d(LOG_TAG, "User not Autherized on getToken failed call");
                    }
                }
            });
        } catch (Exception ex) {
            // Only exceptions thrown while enqueueing land here; response problems arrive in
            // onResponse or onFailure.
            Log.e(LOG_TAG, "Exception occurred due to ", ex);
            if (tokenDelegate != null) {
                tokenDelegate.userNotAutherized();
                Log.d(LOG_TAG, "User Not Autherized on Refresh failed call");
            }
        }
    }

    public boolean isAuthenticatedForShopping() {
        boolean isAuthenticated = false;
        if (retrofitAuthenticated != null) {
            Log.e("OauthEngine", "Non null");
        }
        return isAuthenticated;
    }

    /**
     * Same flow as getAccessToken but with scope "payment". It writes the same token fields and
     * the same persisted token, so a payment token replaces the email-scoped one in later Bearer
     * headers.
     */
    public void getAccessTokenForPayment(String userName, String password) {
        OauthTokenSvc svc = retrofit.create(OauthTokenSvc.class);
        Call<OauthTokenResponse> call = svc.getAccessToken(creteAuthRequest(userName, password, "payment"));
        try {
            call.enqueue(new Callback<OauthTokenResponse>() {
                @Override
                public void onResponse(@NonNull Call<OauthTokenResponse> call, @NonNull retrofit2.Response<OauthTokenResponse> response) {
                    if (response.code() == 200) {
                        // Set tokens
                        accessToken = Objects.requireNonNull(response.body()).getAccessToken();
                        storeToken();
                        refreshToken = response.body().getRefreshToken();
                        tokenType = response.body().getTokenType();
                        tokenExpiresIn = response.body().getExpiresIn();
                        if (tokenDelegate != null) {
                            tokenDelegate.tokenRetrieved();
                            Log.d(LOG_TAG, "Token Retrieved on GetToken For Payment");
                        }

                    } else {
                        wipeToken();
                        if (tokenDelegate != null) {
                            if (response.code() == 423) {
                                String errorMessage = null;
                                try {
                                    errorMessage = new String(Objects.requireNonNull(response.errorBody()).bytes());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                tokenDelegate.userAccountLocked(errorMessage);
                                Log.d(LOG_TAG, errorMessage);
                            } else {
                                tokenDelegate.userNotAutherized();
                                Log.d(LOG_TAG, "User not Autherized on GetToken for Payment");
                            }
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<OauthTokenResponse> call, @NonNull Throwable t) {
                    if (tokenDelegate != null) {
                        tokenDelegate.userNotAutherized();
                        Log.d(LOG_TAG, "User not Autherized on getToken for Payment failed call");
                    }
                }
            });
        } catch (Exception ex) {
            Log.e(LOG_TAG, "Exception occurred due to ", ex);
            if (tokenDelegate != null) {
                tokenDelegate.userNotAutherized();
                Log.d(LOG_TAG, "User Not Autherized on Refresh failed call");
            }
        }
    }

    /**
     * Asynchronous refresh grant using the current refreshToken with scope "email". On success it
     * updates the in-memory fields but does not call storeToken, so the persisted token stays the
     * previous one. A non-200 reply reports userNotAutherized without deleting anything.
     */
    private void refreshToken() {
        OauthTokenSvc svc = retrofit.create(OauthTokenSvc.class);
        Call<OauthTokenResponse> call = svc.refreshToken(refreshToken, "refresh_token", "email", deviceAddress);
        try {
            call.enqueue(new Callback<OauthTokenResponse>() {
                @Override
                public void onResponse(@NonNull Call<OauthTokenResponse> call, @NonNull retrofit2.Response<OauthTokenResponse> response) {
                    if (response.code() == 200) {
                        // Set tokens
                        accessToken = Objects.requireNonNull(response.body()).getAccessToken();
                        refreshToken = response.body().getRefreshToken();
                        tokenType = response.body().getTokenType();
                        tokenExpiresIn = response.body().getExpiresIn();
                        if (tokenDelegate != null) {
                            tokenDelegate.tokenRetrieved();
                            Log.d(LOG_TAG, "Token Retrieved on Refresh");
                        }
                    } else {
                        //Call Not Autherized on Delegate
                        if (tokenDelegate != null) {
                            tokenDelegate.userNotAutherized();
                            Log.d(LOG_TAG, "User Not Autherized on Refresh");
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<OauthTokenResponse> call, @NonNull Throwable t) {
                    //Call Not Autherized on Delegate
                    if (tokenDelegate != null) {
                        tokenDelegate.userNotAutherized();
                        Log.d(LOG_TAG, "User Not Autherized on Refresh failed call");
                    }
                }
            });
        } catch (Exception ex) {
            Log.e(LOG_TAG, "Exception occurred due to ", ex);
            if (tokenDelegate != null) {
                tokenDelegate.userNotAutherized();
                Log.d(LOG_TAG, "User Not Autherized on Refresh failed call");
            }
        }
    }

    /**
     * Same request as refreshToken, but execute blocks the calling thread, so this cannot run on
     * the Android main thread, where network calls throw NetworkOnMainThreadException. Delegate
     * callbacks here run on the calling thread. IOException, a missing body and any other
     * exception all end in userNotAutherized.
     */
    private void refreshTokenSync() {
        final OauthTokenSvc svc = retrofit.create(OauthTokenSvc.class);
        final Call<OauthTokenResponse> call = svc.refreshToken(refreshToken, "refresh_token", "email", deviceAddress);
        try {
            final retrofit2.Response<OauthTokenResponse> response = call.execute();
            if (response.code() == 200) {
                accessToken = Objects.requireNonNull(response.body()).getAccessToken();
                refreshToken = response.body().getRefreshToken();
                tokenType = response.body().getTokenType();
                tokenExpiresIn = response.body().getExpiresIn();
                if (tokenDelegate != null) {
                    tokenDelegate.tokenRetrieved();
                    Log.d(LOG_TAG, "Token Retrieved on Refresh");
                }
            } else {
                if (tokenDelegate != null) {
                    tokenDelegate.userNotAutherized();
                    Log.d(LOG_TAG, "User Not Autherized on Refresh");
                }
            }
        } catch (Exception ex) {
            Log.e(LOG_TAG, "Exception occurred due to ", ex);
            if (tokenDelegate != null) {
                tokenDelegate.userNotAutherized();
                Log.d(LOG_TAG, "User Not Autherized on Refresh failed call");
            }
        }
    }

    /**
     * Writes the body into an Okio Buffer and logs it as UTF-8. A request without a body makes
     * requireNonNull throw, and that exception is caught by the second catch and dropped without a
     * log line.
     */
    private static void logRequestBody(final Request request) {
        try {
            final Request copy = request.newBuilder().build();
            final Buffer buffer = new Buffer();
            Objects.requireNonNull(copy.body()).writeTo(buffer);
            final String value = buffer.readUtf8();
            Log.d(LOG_TAG, value);
        } catch (final IOException e) {
            Log.d(LOG_TAG, "Unable to retrieve request body");
        }  catch (final Exception ex) {

        }
    }

    /**
     * Logs each header as name:value between start and end markers, in the order the request holds
     * them.
     */
    private static void logHeaders(final Headers headers) {
        Log.d(LOG_TAG, "HEADERS Start");
        for (int i = 0; i < headers.size(); i++) {
            final String name = headers.name(i);
            final String value = headers.value(i);
            Log.d(LOG_TAG, name + ":" + value);
        }
        Log.d(LOG_TAG, "HEADERS End");
    }

    /**
     * Persists only when both the application and the token are non-null; an empty token string is
     * still stored.
     */
    private void storeToken() {
        if (app != null && accessToken != null) {
            app.storeToken(accessToken);
        }
    }

    /**
     * The null check is on the in-memory accessToken field, which setupHeaderValues and the grants
     * may set to null; in that case the persisted token is kept.
     */
    private void wipeToken() {
        if (app != null && accessToken != null) {
            app.deleteToken();
        }
    }

    /**
     * Takes effect on the next authenticated request because the interceptor reads the field, but
     * it is not persisted through storeToken.
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }
}
