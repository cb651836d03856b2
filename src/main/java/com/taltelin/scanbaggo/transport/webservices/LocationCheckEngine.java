/*
 * Finds the current store either from a mocked configuration location or by fetching XML from the
 * location service URL through Retrofit and parsing it. Results go to the delegate set by
 * setDelegate, so it must be set before getCurrentLocation is called or the outcome is dropped.
 * The constructor builds the Retrofit engine once. Each failure path stores a
 * NumericalDisplayError in a shared field before reporting it.
 */
package com.taltelin.scanbaggo.transport.webservices;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.taltelin.mobile.sbg.configuration.client.adapter.SBGConfigurationAdapter;
import com.taltelin.mobile.sbg.configuration.client.dto.Location;
import com.taltelin.scanbaggo.core.CrashLogManager;
import com.taltelin.scanbaggo.core.NumericalDisplayError;
import com.taltelin.scanbaggo.core.NumericalDisplayError.NumericalDisplayErrorType;
import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.transport.OkHttpDns;
import com.taltelin.scanbaggo.transport.models.LocationResponse;
import com.taltelin.scanbaggo.util.LocationXmlParser;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LocationCheckEngine {

    private static final String LOG_TAG = LocationCheckEngine.class.getSimpleName();
    private Context context = null;
    private LocationCheckDelegate delegate = null;
    private NumericalDisplayError numericalDisplayError = null;
    Retrofit retrofitEngine;

    public LocationCheckEngine(Context context) {

        this.context = context;

        setupOkHttp();
    }

    public void setDelegate(LocationCheckDelegate delegate) {
        this.delegate = delegate;
    }

    public void getCurrentLocation() {

        SBGConfigurationAdapter adapter = ScanBagGoApplication.getConfigurationAdapter();
        // Mocked mode reports synchronously on the calling thread, using the configured alias,
        // store number and division number, and makes no network request.
        if (adapter.isLocationMocked()) {
            Location location = adapter.getMockedLocation();
            LocationResponse l = new LocationResponse(location.storeAlias, location.storeNumber, location.divisionNumber);
            Log.v(LOG_TAG, "Using mock location: " + l.getStoreAlias());
            if (delegate != null) {
                delegate.locationRetrieved(l);
            }
        } else {

            final LocationXmlParser locationXmlParser = new LocationXmlParser();
            // The @Url value is resolved against the Retrofit base URL, so an absolute service URL
            // replaces that base.
            final String locationServiceURL = ScanBagGoApplication.getApplication().getLocationServiceURL();

            LocationSvc locationSvc = retrofitEngine.create(LocationSvc.class);

            Call<ResponseBody> responseBodyCall = locationSvc.getStoreLocation(locationServiceURL);
            try{
                // enqueue runs the request asynchronously, so getCurrentLocation returns before
                // either callback reaches the delegate.
                responseBodyCall.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Only a 200 response is parsed; other 2xx codes such as 204 fall to the
                        // error branch and report KRLOC_FAILED.
                        if (response.code() == 200) {

                            LocationResponse parsedResponse = null;
                            // Any read or parse exception leaves parsedResponse null, which is then
                            // reported as a failure.
                            try {

                                String xmlString = response.body().string();
                                parsedResponse = locationXmlParser.parse(xmlString);

                            } catch (Exception e) {

                            }

                            // A parse that yields no store alias counts as a failure, the same as
                            // a parse exception.
                            if(parsedResponse != null && parsedResponse.getStoreAlias() != null) {
                                if (delegate != null)
                                    delegate.locationRetrieved(parsedResponse);
                            } else {
                                numericalDisplayError = new NumericalDisplayError(NumericalDisplayErrorType.KRLOC_FAILED);
                                if (delegate != null)
                                    delegate.locationFailedToRetrieve(numericalDisplayError);
                            }
                        } else {
                            // Maps 504 to timeout, 503 to unavailable and every other code above
                            // 200 to failed, e.g. 404 gives KRLOC_FAILED. A code below 200 skips
                            // this block and reports the error field as it already stands.
                            if (response.code() > 200) {

                                CrashLogManager.logE(LOG_TAG, "Response from location server was: " + response.code());
                                if (response.code() == 504) {
                                    numericalDisplayError = new NumericalDisplayError(NumericalDisplayErrorType.KRLOC_TIMEOUT);
                                } else if (response.code() == 503) {
                                    numericalDisplayError = new NumericalDisplayError(NumericalDisplayErrorType.KRLOC_UNAVAILABLE);
                                } else {
                                    numericalDisplayError = new NumericalDisplayError(NumericalDisplayErrorType.KRLOC_FAILED);
                                }

                            }
                            if (delegate != null)
                                delegate.locationFailedToRetrieve(numericalDisplayError);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Transport-level failures, where no HTTP response arrives, end here and
                        // are reported as KRLOC_FAILED.
                        numericalDisplayError = new NumericalDisplayError(NumericalDisplayErrorType.KRLOC_FAILED);
                        if (delegate != null) {
                            delegate.locationFailedToRetrieve(numericalDisplayError);
                        }
                    }

                });

            }catch (Exception e){
                // Catches exceptions thrown while enqueueing and reports them like any other
                // failure.
                numericalDisplayError = new NumericalDisplayError(NumericalDisplayErrorType.KRLOC_FAILED);
                if (delegate != null) {
                    delegate.locationFailedToRetrieve(numericalDisplayError);
                }
            }
        }
    }

    private void  setupOkHttp(){

        // OkHttp resolves host names through the app's OkHttpDns.
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder().dns(new OkHttpDns()).build();

        // Lenient Gson accepts loosely formed JSON, but the location call returns a raw body and
        // does not go through this converter.
        Gson gson = new GsonBuilder().setLenient().create();

        retrofitEngine = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl("http://location.example")
                .addConverterFactory(GsonConverterFactory.create(gson)).build();

    }

    private HttpClient getHttpClientForLocation(){

        BasicHttpParams httpParams = new BasicHttpParams();
        HttpProtocolParams.setUseExpectContinue(httpParams, false);
        HttpConnectionParams.setSoTimeout(httpParams, 30000);
        HttpConnectionParams.setConnectionTimeout(httpParams, 30000);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
        HttpClient httpClient = new DefaultHttpClient(ccm, httpParams);

        return httpClient;
    }

}
