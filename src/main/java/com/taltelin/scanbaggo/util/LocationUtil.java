/*
 * Works out in the background whether the device is at a store and announces the answer as an
 * app-wide broadcast. startLocationTask stores the context in a static field and runs getLocation
 * on a new thread. getLocation either builds a LocationResponse from the configured mock location
 * or queries the remote location service over HTTP, maps the JSON reply and keeps it in the static
 * locationResponse field. Each handled outcome calls sendBroadcast, which needs the context that
 * startLocationTask stored.
 */
package com.taltelin.scanbaggo.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.taltelin.mobile.sbg.configuration.client.adapter.SBGConfigurationAdapter;
import com.taltelin.mobile.sbg.configuration.client.dto.Location;
import com.taltelin.scanbaggo.core.CrashLogManager;
import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.transport.models.LocationResponse;
import com.taltelin.scanbaggo.transport.webservices.core.SBGSvcEngine;
import com.taltelin.scanbaggo.transport.webservices.core.ServiceTokens;
import com.taltelin.scanbaggo.transport.webservices.core.WebServiceEnvironment;
import com.taltelin.scanbaggo.transport.webservices.core.WebServiceEnvironmentException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"StaticFieldLeak", "LogNotTimber"})
public class LocationUtil {
    // Receivers filter on this action and read the boolean extra named by isLocationAStore.
    public static final String ACTION_LOCATION_STATUS = "com.taltelin.scanbaggo.util.LocationUtil.ACTION_LOCATION_STATUS";
    public static final String isLocationAStore = "isLocationAStore";
    private static final String LOCATION_URL = "https://api-ce.example/sbg-v1.0/location";
    private static final String TAG = "LocationUtil";
    private static final String LOG_TAG = LocationUtil.class.getSimpleName();
    // Set by startLocationTask and read by sendBroadcast on the worker thread, so a later call
    // replaces it for any task that is still running.
    private static Context context;
    private static LocationResponse locationResponse;

    public static void startLocationTask(Context context){
        LocationUtil.context = context;

        Runnable runnable = () -> getLocation();

        Thread locationThread = new Thread(runnable);
        locationThread.start();
    }

    private static void getLocation() {
        SBGConfigurationAdapter configuration = ScanBagGoApplication.getConfigurationAdapter();
        // Mock mode skips the network and always reports a store, using the alias, store number
        // and division from the configuration.
        if (configuration.isLocationMocked()) {
            Location location = configuration.getMockedLocation();
            locationResponse = new LocationResponse(location.storeAlias, location.storeNumber, location.divisionNumber);
            Log.v(LOG_TAG, "Using mock location: " + locationResponse.getStoreAlias());
            sendBroadcast(true);
        } else {
            HttpClient client = null;
            try {
                client = getHttpClient();
                URI uri = new URI(LOCATION_URL);

                // The token for the current web-service environment goes into a custom header on
                // every request.
                String serviceToken = ServiceTokens.getLocationServiceToken(WebServiceEnvironment.getWebServiceEnvironment(null));
                HttpGet request = new HttpGet(uri);
                request.setHeader("Accept", "application/json");
                request.setHeader("X-ApplicationAuthorizationToken", serviceToken);

                HttpResponse response = client.execute(request);
                Log.d(TAG, "The response from the service was " + response.toString());
                InputStream isLocation = response.getEntity().getContent();
                Log.d(TAG, "The response from the service was " + isLocation.toString());

                // The whole body is copied into memory and decoded with the platform default
                // charset before JSON parsing.
                byte[] data = SBGSvcEngine.copyStream(isLocation);
                isLocation.close();
                String content = new String(data);
                Log.d(TAG, "The Content: " +content);
                Log.d(TAG, "Status Code: " + response.getStatusLine().getStatusCode());


                // The body must be a JSON object that holds a nested location object. If it does
                // not, a JSONException is thrown here, before the status check, and the catch
                // below broadcasts false.
                JSONObject jsonObject = new JSONObject(content);
                String test = jsonObject.getJSONObject("location").toString();

                // Only status codes 200 through 299 go on. For example, 204 passes, while 302 or
                // 500 is logged and broadcast as false.
                if((response.getStatusLine().getStatusCode() < 200) ||
                        (response.getStatusLine().getStatusCode() > 299)){
                    CrashLogManager.logE( TAG,
                            "Response from location server was: " + response.getStatusLine());

                    sendBroadcast(false);
                    return;
                }

                ObjectMapper mapper = new ObjectMapper();
                LocationResponse jsonResponse = mapper.readValue(test, LocationResponse.class);
                Log.d("SBG", "LocationResponse is " + jsonResponse.toString());

                // A null or empty store number is broadcast as not at a store, but the response is
                // still kept below.
                if (jsonResponse.getStoreNumber() == null || jsonResponse.getStoreNumber().isEmpty()) {
                    sendBroadcast(false);
                }
                else {
                    Log.i("SBG", "Now connected to store: " + jsonResponse.getStoreNumber());
                    sendBroadcast(true);
                }
                locationResponse = jsonResponse;
            } catch (SSLException | JSONException e) {
                Log.w(TAG, e.getMessage());
                sendBroadcast(false);

            } catch (URISyntaxException | WebServiceEnvironmentException | IOException e) {
                Log.w(TAG, e.getMessage());
                sendBroadcast(false);
            } finally {
                // Shutting down the connection manager releases this one-off client's connections
                // whether the request worked or failed.
                if (client != null) {
                    client.getConnectionManager().shutdown();
                }
            }
        }
    }

    private static void sendBroadcast(boolean connected) {
        Intent intent = new Intent(ACTION_LOCATION_STATUS);
        intent.putExtra(isLocationAStore, connected);
        // The broadcast goes through the application context, so it does not depend on the
        // lifetime of the context that was passed in.
        context.getApplicationContext().sendBroadcast(intent);
    }

    // Builds a fresh client for each lookup using HTTP/1.1, UTF-8 content, no Expect: 100-continue
    // and a 30 second socket read timeout. It registers plain HTTP on port 80 and HTTPS on port
    // 443.
    private static HttpClient getHttpClient() {
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        HttpProtocolParams.setUseExpectContinue(params, false);
        HttpConnectionParams.setSoTimeout(params, 30000);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);

        return new DefaultHttpClient(cm, params);
    }

}
