/*
 * Resolves which store the device is in and hands the result to the app. handleDoInBackground
 * either builds a LocationResponse from the configuration adapter's mocked location or fetches the
 * location service URL over plain HTTP, retrying and parsing the XML body with LocationXmlParser,
 * and records a NumericalDisplayError code for each failure it recognises. handlePostExecute then
 * either stores the location, resets the transport and notifies the ScanBagGoActivity, or shows a
 * failure dialog. The numericalDisplayError field is the only state passed from the background
 * step to the dialog; it can still be null on failure, and the dialog then uses a default error.
 */
package com.taltelin.scanbaggo.tasks.wow;

import android.os.StrictMode;
import android.util.Log;

import com.taltelin.mobile.sbg.configuration.client.adapter.SBGConfigurationAdapter;
import com.taltelin.mobile.sbg.configuration.client.dto.Location;
import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.core.CrashLogManager;
import com.taltelin.scanbaggo.core.NumericalDisplayError;
import com.taltelin.scanbaggo.core.NumericalDisplayError.NumericalDisplayErrorType;
import com.taltelin.scanbaggo.core.ScanBagGoActivity;
import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.core.ScanBagGoDialog;
import com.taltelin.scanbaggo.dialog.ExitAppDialogHandler;
import com.taltelin.scanbaggo.tasks.TaltelinAsyncTask;
import com.taltelin.scanbaggo.tasks.TaskFragment;
import com.taltelin.scanbaggo.transport.ConnectionChecker;
import com.taltelin.scanbaggo.transport.models.LocationResponse;
import com.taltelin.scanbaggo.transport.webservices.core.SBGSvcEngine;
import com.taltelin.scanbaggo.util.LocationXmlParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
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

public class LocationTask extends TaltelinAsyncTask<Void,LocationResponse> {
    private static final String LOG_TAG = LocationTask.class.getSimpleName();
    /**
     * Total attempt budget for the location request: the first response counts as attempt 0, so at
     * most ten requests are sent in all.
     */
    private static final int NUMBER_0F_RETIRES = 10;

    /**
     * Set by handleDoInBackground just before it returns null for a recognised failure and read by
     * showLocationFailureDialog; stays null when no code was chosen, for example when the parsed
     * store number is empty.
     */
    private NumericalDisplayError numericalDisplayError;

    public LocationTask(TaskFragment taskFragment){
        super(taskFragment, taskFragment.getString(R.string.connecting_message));
    }

    @Override
    protected LocationResponse handleDoInBackground(SBGSvcEngine engine, Void... params) {

        String url = ScanBagGoApplication.getApplication().getLocationServiceURL();
        ConnectionChecker cc = new ConnectionChecker();
        // The connectivity check runs before the mock test, so it happens even when a mocked
        // location is returned.
        cc.checkConnection(getActivity().getApplicationContext(), url, "NOT Available");

        Log.d(LOG_TAG, "Entered handleDoInBackground method");

        SBGConfigurationAdapter configurationAdapter = ScanBagGoApplication.getConfigurationAdapter();
        // With mocking on, no HTTP request is made and the mocked alias, store number and division
        // number come back directly as a non-null response.
        if (configurationAdapter.isLocationMocked()) {
            Location mockedLocation = configurationAdapter.getMockedLocation();
            LocationResponse mockLocationResponse = new LocationResponse(mockedLocation.storeAlias,
                    mockedLocation.storeNumber, mockedLocation.divisionNumber);

            Log.v(LOG_TAG, "Using mock location: " + mockLocationResponse.getStoreAlias());
            return mockLocationResponse;
        } else {
            HttpClient httpClient2 = null;
            HttpClient httpClientLoc = null;
            try {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);

                // httpClient2 serves the first request and httpClientLoc serves every retry; the
                // finally block shuts down both connection managers on every exit path, including
                // early returns and thrown exceptions.
                httpClient2 = getHttpClientForLocation();

                URI uri = new URI(url);
                HttpGet getRequest = new HttpGet();
                getRequest.setURI(uri);

                HttpResponse locationResp = httpClient2.execute(getRequest);
                Log.d(LOG_TAG, "The response from the service was " + locationResp.toString());

                InputStream is = locationResp.getEntity().getContent();
                Log.d(LOG_TAG, "The response from the service was " + is.toString());

                // The body is read fully into content and the stream closed here because the
                // loop's first pass (i == 0) parses this same content instead of sending a new
                // request.
                String content = new String(SBGSvcEngine.copyStream(is));
                is.close();
                Log.d(LOG_TAG, "The Content: " + content);
                Log.d(LOG_TAG, "Status Code: " + locationResp.getStatusLine().getStatusCode());


                httpClientLoc = getHttpClientForLocation();


                LocationResponse sbgLocResp = null;
                // A pass succeeds only when the status is exactly 200 and the parsed response has
                // a non-null store alias; otherwise the next pass sends the request again.
                // Example: a parsable 200 on the first response breaks at i = 0 and logs "failed:
                // 0 times before succeeding"; ten failures end at i = 9 with the "without
                // succeeding" log. After the loop, locationResp and content belong to the last
                // attempt.
                for (int i = 0; i < NUMBER_0F_RETIRES; i++)
                {
                    if (i > 0)
                    {
                        locationResp = httpClientLoc.execute(getRequest);
                        InputStream isNew = locationResp.getEntity().getContent();
                        content = new String(SBGSvcEngine.copyStream(isNew));
                        isNew.close();
                    }
                    if (locationResp.getStatusLine().getStatusCode() == 200)
                    {
                        LocationXmlParser locationXmlParser = new LocationXmlParser();
                        sbgLocResp = locationXmlParser.parse(content);
                        // sbgLocResp keeps the last parse even when its alias is null, so a 200
                        // body without an alias can still reach the store-number check below.
                        if (sbgLocResp != null && sbgLocResp.getStoreAlias() != null)
                        {
                            CrashLogManager.logE(LOG_TAG, "Location Service failed: " + i + " times before succeeding.");
                            break;
                        }
                    }
                    if (i == (NUMBER_0F_RETIRES - 1))
                    {
                        CrashLogManager.logE(LOG_TAG, "Location Service failed: " + i + " times without succeeding.");
                    }
                }

                // The last attempt's status picks the error: 504 gives KRLOC_TIMEOUT, 503 gives
                // KRLOC_UNAVAILABLE and any other code outside 200–299 gives KRLOC_FAILED.
                if ((locationResp.getStatusLine().getStatusCode() < 200)
                        || (locationResp.getStatusLine().getStatusCode() > 299))
                {
                    CrashLogManager.logE(LOG_TAG,"Response from location server was: " + locationResp.getStatusLine());
                    if (locationResp.getStatusLine().getStatusCode() == 504)
                    {
                        numericalDisplayError = new NumericalDisplayError(NumericalDisplayErrorType.KRLOC_TIMEOUT);
                    }
                    else if (locationResp.getStatusLine().getStatusCode() == 503)
                    {
                        numericalDisplayError = new NumericalDisplayError(NumericalDisplayErrorType.KRLOC_UNAVAILABLE);
                    }
                    else
                    {
                        numericalDisplayError = new NumericalDisplayError(NumericalDisplayErrorType.KRLOC_FAILED);
                    }
                    return null;
                }

                Log.d(LOG_TAG,
                        "LocationResponse raw content " + content);

                // Reached with a 2xx status; a 2xx other than 200, such as 204, is never parsed in
                // the loop, so sbgLocResp is still null and the error is KRLOC_INVALID_RESPONSE.
                if (sbgLocResp == null) {
                    Log.e(LOG_TAG,
                            "Could not parse Location Service response");
                    numericalDisplayError = new NumericalDisplayError(NumericalDisplayErrorType.KRLOC_INVALID_RESPONSE);
                    return null;
                }
                Log.d(LOG_TAG,
                        "LocationResponse is " + sbgLocResp.toString());

                // A null or empty store number returns null without setting numericalDisplayError,
                // so the dialog shows the default error.
                if ((sbgLocResp.getStoreNumber() == null || sbgLocResp.getStoreNumber()
                        .isEmpty())) {
                    return null;
                }

                Log.i(LOG_TAG, "Now connected to store: " + sbgLocResp.getStoreNumber());
                return sbgLocResp;
            } catch (UnknownHostException e) {
                Log.e(LOG_TAG, "Unknown Host Exception", e);
                numericalDisplayError = new NumericalDisplayError(NumericalDisplayErrorType.KRLOC_UNREACHABLE);
                return null;
            } catch (IOException e) {
                Log.e(LOG_TAG,
                        "Could not read input stream for location web service", e);
                numericalDisplayError = new NumericalDisplayError(NumericalDisplayErrorType.KRLOC_FAILED);
                return null;
            } catch (URISyntaxException e) {
                // A malformed location service URL gets no error code; it leaves as a
                // RuntimeException.
                throw new RuntimeException(e);
            }
            catch (Exception e)
            {
                throw e;
            }
            finally
            {
                if (httpClient2 != null) {
                    httpClient2.getConnectionManager().shutdown();
                }
                if (httpClientLoc != null) {
                    httpClientLoc.getConnectionManager().shutdown();
                }
            }
        }

    }

    @Override
    protected void handlePostExecute(LocationResponse response) {

        if (response != null) {
            /*
            store location into application
            restart taltelin transport handling different proxies/stores
            fire event
             */
            (taskFragment.getApplication()).setLocation(response);
            (taskFragment.getApplication()).resetTaltelinTransport();
            ((ScanBagGoActivity) taskFragment.getActivity()).onStoreLocationConnected();
        } else {
            showLocationFailureDialog();
        }
    }

    /**
     * Shows the same dialog as a null result and returns true; the title carries whatever code was
     * recorded before the exception, or the default.
     */
    @Override
    protected boolean handleException(Throwable t) {
        showLocationFailureDialog();
        return true;
    }

    /**
     * Creates a default NumericalDisplayError when none was recorded, appends its string form to
     * the location-failed title, and attaches ExitAppDialogHandler to the OK button.
     */
    private void showLocationFailureDialog() {

        if ( this.numericalDisplayError == null )
        {
            this.numericalDisplayError = new NumericalDisplayError();
        }

        new ScanBagGoDialog.Builder(taskFragment.getActivity())
            .setTitle(getActivity().getString(R.string.location_failed_title) + this.numericalDisplayError)
            .setMessage(getActivity().getString(R.string.location_failed_message))
            .setPositiveText(getActivity().getString(R.string.ok))
            .setDialogHandler(new ExitAppDialogHandler(ScanBagGoApplication.getApplication()))
            .show();
    }

    /**
     * Builds an HTTP/1.1 client with UTF-8 content charset, no Expect: 100-continue, a 30000 ms
     * (30 s) read timeout and both http (port 80) and https (port 443) schemes on a thread-safe
     * connection manager.
     */
    private HttpClient getHttpClient() {
        HttpParams httpParams = new BasicHttpParams();
        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
        HttpProtocolParams.setUseExpectContinue(httpParams, false);

        int timeoutSocket = 30000;
        HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        ClientConnectionManager ccm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);

        return new DefaultHttpClient(ccm, httpParams);
    }

    /**
     * Unlike getHttpClient, sets no protocol version or charset, applies 30000 ms to both the read
     * and the connect timeout, and registers only the http scheme on port 80.
     */
    private HttpClient getHttpClientForLocation() {
        HttpParams httpParams = new BasicHttpParams();
        HttpProtocolParams.setUseExpectContinue(httpParams, false);

        int timeoutSocket = 30000;
        HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
        HttpConnectionParams.setConnectionTimeout(httpParams, timeoutSocket);


        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

        ClientConnectionManager ccm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);

        return new DefaultHttpClient(ccm, httpParams);
    }
}
