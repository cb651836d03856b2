/*
 * Resolves which store the device is in and stores it in the application, either from the mocked
 * location in the configuration adapter or by fetching and parsing the location service response
 * over a dedicated HTTP client. The background step requests the service up to NUMBER_0F_RETIRES
 * times, keeps the last response, checks its status and store fields, and returns null after
 * recording a NumericalDisplayError when something fails. The UI step then either saves the
 * location, resets the transport and notifies the activity, or shows a failure dialog. The
 * numericalDisplayError field carries the failure code from the background step to that dialog.
 */
package com.taltelin.scanbaggo.tasks;

import android.annotation.SuppressLint;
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
import com.taltelin.scanbaggo.transport.ConnectionChecker;
import com.taltelin.scanbaggo.transport.models.LocationResponse;
import com.taltelin.scanbaggo.transport.webservices.core.SBGSvcEngine;
import com.taltelin.scanbaggo.util.LocationXmlParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.Objects;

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

/**
 * @note THIS TASK IS NOT USING HTTPCLIENT THAT IS AUTOWIRED INTO SCANBAGGO APPLICATION.
 * It builds its own plain http client for the location service.
 *
 */
@SuppressLint("LogNotTimber")
public class LocationTask extends TaltelinAsyncTask<Void, LocationResponse> {
    private static final String LOG_TAG = "LocationTask";
    /**
     * Written on the background thread on each failure path and read on the UI thread by
     * showLocationFailureDialog; it stays null when no specific code applies, such as an empty
     * store number, and a default is created then.
     */
    private NumericalDisplayError numericalDisplayError;
    
    /**
     * Total number of passes through the request loop, including the first request made before it,
     * so at most 10 requests are sent.
     */
    private static final int NUMBER_0F_RETIRES = 10;
    
    /**
     * The connecting message is handed to the base task, which shows it as the progress dialog
     * while the lookup runs.
     */
    public LocationTask(TaskFragment taskFragment) {
        super(taskFragment, taskFragment.getString(R.string.connecting_message));
    }
    
    /**
     * The service engine passed in is not used; this method builds its own clients and returns
     * null for every handled failure.
     */
    @Override
    protected LocationResponse handleDoInBackground(SBGSvcEngine taltelinTransport, Void... params) {
		// Make sure we are connected
		final ScanBagGoApplication theApp = ScanBagGoApplication.getApplication();
		final String LOCATION_SERVICE_URL = theApp.getLocationServiceURL();
		// The connection check runs before the mock check, so it is made even when a mocked
		// location will be returned.
		new ConnectionChecker().checkConnection(  
		                            getActivity().getApplicationContext(),
									LOCATION_SERVICE_URL,
									"NOT Available");
		// Check if we should use mocked location
        SBGConfigurationAdapter adapter = ScanBagGoApplication.getConfigurationAdapter();
        // The mocked path returns before any client is created, so the finally block has nothing
        // to shut down.
        if (adapter.isLocationMocked()) {
            Location mockedLocation = adapter.getMockedLocation();
        	LocationResponse locationResponse = new LocationResponse(
        	        mockedLocation.storeAlias,
        	        mockedLocation.storeNumber, 
        	        mockedLocation.divisionNumber
        	);
        	Log.v(LOG_TAG, "Using mock location: " + locationResponse.getStoreAlias());
        	return locationResponse;
        }
                        
		HttpClient httpclient = null;
		HttpClient RetryHttpClient = null;
		try {
			// Permits every StrictMode operation on the current thread, so network calls on it are
			// not flagged.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
			httpclient = getHttpClientForLocation();
			
			URI uri = new URI(LOCATION_SERVICE_URL);
			LocationResponse locationResponse = null;
			HttpGet httpget = new HttpGet();
			httpget.setURI(uri);				
			// This first response counts as pass 0 of the loop below, which reuses it rather than
			// requesting again.
			HttpResponse httpResponse = httpclient.execute(httpget);
			Log.d(LOG_TAG, "The response from the service was " + httpResponse.toString());					
			
		    InputStream inputStream = httpResponse.getEntity().getContent();
            Log.d(LOG_TAG, "The response from the service was " + inputStream.toString());                    
		    byte[] byteArray = SBGSvcEngine.copyStream(inputStream);
		    // new String(byte[]) decodes the body with the platform default charset.
		    String responseContent = new String(byteArray);
		    Log.d(LOG_TAG, "The Content: " + responseContent);

            Log.d(LOG_TAG, "Status Code: " + httpResponse.getStatusLine().getStatusCode() );


			// A second client is built for the repeat requests even when the first response
			// already succeeds.
			RetryHttpClient = getHttpClientForLocation();
			// Trace: a 200 response whose parsed store alias is non-null on pass 0 breaks at once;
			// if every pass fails, passes 1 to 9 each send a new request, and pass 9 logs the
			// failure.
			for (int retries = 0; retries < NUMBER_0F_RETIRES; retries++){
				if (retries >0){
					httpResponse = RetryHttpClient.execute(httpget);
					inputStream = httpResponse.getEntity().getContent();
					byteArray = SBGSvcEngine.copyStream(inputStream);
					responseContent = new String(byteArray);
				}
				// Only an exact 200 is parsed; any other status, including another 2xx, goes
				// straight to the next pass.
				if(httpResponse.getStatusLine().getStatusCode() == 200){
					locationResponse = new LocationXmlParser().parse(responseContent);
					// A pass succeeds only when parsing gives a response with a store alias; break
					// keeps that pass's httpResponse and locationResponse for the checks below.
					if (locationResponse!=null && locationResponse.getStoreAlias()!=null){
						CrashLogManager.logE(LOG_TAG, "Location Service failed: " + retries + " times before succeeding.");
						break;					
					}
				}
				if (retries == NUMBER_0F_RETIRES -1 ){
					CrashLogManager.logE(LOG_TAG, "Location Service failed: " + retries + " times without succeeding.");
				}
			}
            
            // The status checked here is the one from the last response the loop received.
            if (httpResponse.getStatusLine().getStatusCode() < 200 || httpResponse.getStatusLine().getStatusCode() > 299) {
                CrashLogManager.logE(LOG_TAG, "Response from location server was: " + httpResponse.getStatusLine());

                // Example: a final status of 504 maps to KRLOC_TIMEOUT, 503 to KRLOC_UNAVAILABLE,
                // and any other status outside 200 to 299, such as 404, to KRLOC_FAILED.
                if (httpResponse.getStatusLine().getStatusCode() == 504) {
                    numericalDisplayError = new NumericalDisplayError(NumericalDisplayErrorType.KRLOC_TIMEOUT);
                }
                else if (httpResponse.getStatusLine().getStatusCode() == 503) {
                    numericalDisplayError = new NumericalDisplayError(NumericalDisplayErrorType.KRLOC_UNAVAILABLE);                
                }
                else {
                    numericalDisplayError = new NumericalDisplayError(NumericalDisplayErrorType.KRLOC_FAILED);
                }

                return null;
            }

            Log.d(LOG_TAG, "LocationResponse raw content " + responseContent);

            // Reached when the final status is a 2xx other than 200 (for example 204), because the
            // loop never parsed those responses.
            if (locationResponse == null) {
                Log.e(LOG_TAG, "Could not parse Location Service response");
                numericalDisplayError = new NumericalDisplayError(NumericalDisplayErrorType.KRLOC_INVALID_RESPONSE);
                return null;
            }

            Log.d(LOG_TAG, "LocationResponse is " + locationResponse.toString());

            // A missing or empty store number returns null without setting an error code, so the
            // dialog falls back to the default NumericalDisplayError.
            if (locationResponse.getStoreNumber() == null || locationResponse.getStoreNumber().isEmpty()) {
                return null;
            }

            Log.i(LOG_TAG, "Now connected to store: " + locationResponse.getStoreNumber());

			
			return locationResponse;
		}
		catch (UnknownHostException e) {
		    Log.e(LOG_TAG, "Unknown Host Exception", e);
		    numericalDisplayError = new NumericalDisplayError(NumericalDisplayErrorType.KRLOC_UNREACHABLE);
			return null;
		}
        catch (IOException e) {
            Log.e(LOG_TAG, "Could not read input stream for location web service", e);
        	numericalDisplayError = new NumericalDisplayError(NumericalDisplayErrorType.KRLOC_FAILED);
            return null;
        }
		catch (URISyntaxException e) {
            // The wrapped exception propagates to the base doInBackground, which stores it, so
            // handleException shows the failure dialog.
            throw new RuntimeException(e);
        }
		catch(Exception e){
			 throw e;
		}
		finally {
			// Runs on every return and exception path, releasing the connections held by whichever
			// clients were created.
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
			if (RetryHttpClient != null) {
				RetryHttpClient.getConnectionManager().shutdown();
			}
		}
	}
    
    @Override
    protected void handlePostExecute(LocationResponse locationResponse) {
        
        // Called only when the background step threw nothing; a null result means one of the
        // handled failures above.
        if(locationResponse != null) {
            taskFragment.getApplication().setLocation(locationResponse);
            taskFragment.getApplication().resetTaltelinTransport();
           	// requireNonNull throws a NullPointerException if the fragment is no longer attached
           	// to an activity.
           	Objects.requireNonNull((ScanBagGoActivity)taskFragment.getActivity()).onStoreLocationConnected();
        }
        else {
            showLocationFailureDialog();
        }
    }
    
    @Override
    protected boolean handleException(Throwable thrown) {
        // Returning true stops the base task from also showing its generic service error dialog.
        showLocationFailureDialog();
        return true;
    }
    
    private void showLocationFailureDialog() {
        
    	if (numericalDisplayError == null){
    		numericalDisplayError = new NumericalDisplayError();
    	}
        // The error object is appended to the title through its string form, so the failure code
        // appears in the heading.
        new ScanBagGoDialog.Builder(taskFragment.getActivity())
            .setTitle(getActivity().getString(R.string.location_failed_title) + numericalDisplayError )
            .setMessage(getActivity().getString(R.string.location_failed_message))
            .setPositiveText(getActivity().getString(R.string.ok))
            .setDialogHandler(new ExitAppDialogHandler(ScanBagGoApplication.getApplication()))
            .show();
    }
    
    
    /**
     * Builds a client using HTTP/1.1, a UTF-8 content charset, no Expect: 100-continue, a
     * 30-second socket timeout, and plain and SSL schemes on ports 80 and 443.
     */
    private HttpClient getHttpClient() {
        HttpParams params = new BasicHttpParams();

        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        HttpProtocolParams.setUseExpectContinue(params, false);
        HttpConnectionParams.setSoTimeout(params, 30000);
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory
                .getSocketFactory(), 443));
		ClientConnectionManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);
		return new DefaultHttpClient(manager, params);
    }
    
    /**
     * Unlike getHttpClient, this also sets a 30-second connect timeout and registers only the
     * plain "http" scheme on port 80.
     */
    private HttpClient getHttpClientForLocation() {
        HttpParams params = new BasicHttpParams();

        // Default connection and socket timeout of 30 seconds.
        HttpProtocolParams.setUseExpectContinue(params, false);
        HttpConnectionParams.setSoTimeout(params, 30000);
        HttpConnectionParams.setConnectionTimeout(params, 30000);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		ClientConnectionManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);
		return new DefaultHttpClient(manager, params);
    }
    
}
