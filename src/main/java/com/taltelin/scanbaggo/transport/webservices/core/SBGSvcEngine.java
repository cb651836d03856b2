/*
 * Sends GET, PUT, DELETE and form-encoded POST requests to the service URL held by the
 * application, and turns each reply into a string or a ServiceException. The constructor's setup
 * steps feed all later calls: version data supplies the User-Agent, the parsed service URL
 * supplies the protocol, host, port and path of every request URI, and doHttpSetup builds the one
 * shared HTTP client. Each request method runs the connection checker, then sets the same headers
 * (token, store alias, language, user agent), then hands the request to processResponse. That
 * method unzips gzip bodies and maps error status codes to exceptions. The device address and
 * store fields are read fresh on every call, so a request carries whatever values they hold at
 * that moment.
 */
package com.taltelin.scanbaggo.transport.webservices.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.core.CrashLogManager;
import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.transport.ConnectionChecker;
import com.taltelin.scanbaggo.transport.FallbackConnectionKeepAliveStrategy;
import com.taltelin.scanbaggo.transport.models.LocationResponse;
import com.taltelin.scanbaggo.transport.models.ServiceError;
import com.taltelin.scanbaggo.transport.webservices.mocks.CartMock;
import com.taltelin.scanbaggo.transport.webservices.mocks.CouponsMock;
import com.taltelin.scanbaggo.transport.webservices.mocks.MessageMock;
import com.taltelin.scanbaggo.transport.webservices.mocks.SessionMock;
import com.taltelin.scanbaggo.transport.webservices.mocks.WeeklyAdMock;
import com.taltelin.scanbaggo.ui.Utils;
import com.taltelin.scanbaggo.util.DeviceUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Makes HTTP calls (GET, PUT, DELETE, POST) to the ScanBagGo web service.
 * Each instance of this class accesses a specific environment.
 */
@SuppressLint("LogNotTimber")
public class SBGSvcEngine {
    private static final String LOG_TAG = SBGSvcEngine.class.getSimpleName();
    private ConnectionChecker conChecker;
    /**
     * Both tokens are filled in the constructor from ServiceTokens for the chosen environment.
     */
    public String locationServiceToken;
    public String scanBagGoServiceToken;
    public static final String USER_AGENT_HEADER_FIELD = "User-Agent";
    public static final String LANGUAGE_HEADER_FIELD_NAME = "Language";
    private ScanBagGoApplication application;
    private DefaultHttpClient httpClient;
    /**
     * GET, PUT and DELETE send this as the deviceAddress query parameter, and POST sends it as a
     * form field. On an emulator the constructor sets it to a random UUID; elsewhere it stays null
     * until setDeviceAddress is called.
     */
    private String deviceAddress;
    /**
     * These four parts are split out of the service URL by setupServiceData and put back together
     * for each request. If parsing fails they keep their defaults: null, or 0 for the port.
     */
    private String serviceProtocol;
    private String serviceHost;
    private int servicePort;
    private String servicePath;
    private String locationServiceUrl;
    /**
     * These are set together by setStoreAlias, and storeAlias goes out as the X-Forwarded-For
     * header on every request.
     */
    public String storeAlias;
    public String storeNumber;
    public String storeDivision;
    /**
     * This map is built once by setupVersionData; its appVersion and clientType entries make up
     * the User-Agent, e.g. ScanBagGo/<versionName> (ANDROID).
     */
    private Map<String, Object> versionData;
    /**
     * Constructor
     * Create a new instance of the service engine for the given environment
     * @param app The application
     * @param env The environment to use
     */
    public SBGSvcEngine(ScanBagGoApplication app, WebServiceEnvironment env) throws WebServiceEnvironmentException {
        this.application = app;

        // Version data must exist before any request, because every request method reads it to
        // build the User-Agent header.
        setupVersionData(application);
        setupServiceData(application);
        doHttpSetup();

        this.locationServiceUrl = app.getLocationServiceURL();
        scanBagGoServiceToken = ServiceTokens.getScanBagGoServiceToken(env);
        locationServiceToken = ServiceTokens.getLocationServiceToken(env);
        conChecker = new ConnectionChecker();
        // Emulator hardware reports goldfish here. On it, a fresh random UUID becomes this
        // instance's device address, so requests still carry a value.
        if (Build.HARDWARE.contains("goldfish")){
            setDeviceAddress(UUID.randomUUID().toString());
            Log.i("SBG", "This is an emulator in taltelinTransport");
        }
    }
    /**
     * A parse or lookup failure is only logged, so the engine is still built, with its service
     * fields unset. Example: a base URL with scheme https, no port and path /sbg gives port -1,
     * which the URI constructor treats as "no port", so get("/cart") requests
     * /sbg/cart?deviceAddress=<address> on that host.
     */
    private void setupServiceData(ScanBagGoApplication app) {
        String baseURL = app.getServiceURL();
        try {
            URI serviceInfo = new URI(baseURL);
            this.serviceProtocol = serviceInfo.getScheme();
            // getHostAddress hands back the host name unchanged and does no DNS lookup.
            this.serviceHost = getHostAddress(serviceInfo);
            this.servicePort = serviceInfo.getPort();
            this.servicePath = serviceInfo.getPath();
        } catch (URISyntaxException e) {
            CrashLogManager.logE(LOG_TAG, "Invalid BASE_URL, can't parse service information", e);
        } catch (UnknownHostException e) {
            CrashLogManager.logE(LOG_TAG, "Couldn't look up the host address in " + baseURL, e);
        }
    }
    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }
    public String getDeviceAddress() {
        return this.deviceAddress;
    }
    /**
     * All three values must be non-null, because trim() on a null one throws and leaves the later
     * fields as they were.
     */
    public void setStoreAlias(LocationResponse locationResponse) {
        this.storeAlias = locationResponse.getStoreAlias().trim();
        this.storeNumber = locationResponse.getStoreNumber().trim();
        this.storeDivision = locationResponse.getDivisionNumber().trim();
    }
    public String getServiceProtocol() {
        return serviceProtocol;
    }
    public String getServiceHost() {
        return serviceHost;
    }
    public int getServicePort() {
        return servicePort;
    }
    public String getServicePath() {
        return servicePath;
    }
    public String getStoreAlias() {
        return storeAlias;
    }
    public String getLocationUrl() {
        return this.locationServiceUrl;
    }

    /**
     * The query parameters are merged into the caller's own data map, so that map is changed and a
     * query key overwrites a body key of the same name. Example: data {a=1} with queryParams {a=2,
     * b=3} posts a=2 and b=3.
     */
    public String postObject(String uri, Map<String, Object> data, Map<String, Object> queryParams, String webServiceToken) {
        if (queryParams != null  ) {
            data.putAll(queryParams);
        }
        return post(uri, data, webServiceToken);
    }

    public String postObject(String uri, Map<String, Object> data, String webServiceToken) {
        return postObject(uri, data, null, webServiceToken );
    }

    /**
     * The query is always exactly deviceAddress, so a query written inside uri becomes part of the
     * path, where the multi-argument URI constructor percent-encodes the question mark. IO and URI
     * errors are wrapped in RuntimeException, while a ServiceException from processResponse passes
     * through unchanged.
     */
    public String get(String uri, String webServiceToken) {
        conChecker.checkConnection(application.getApplicationContext(), uri, storeAlias);
        try {
            URI serviceUri = new URI(serviceProtocol, null, serviceHost, servicePort, servicePath + uri , "deviceAddress=" + deviceAddress, null);
            Log.i(LOG_TAG, "Getting: " + serviceUri);
            final HttpGet get = new HttpGet(serviceUri);

            get.setHeader("Accept", "application/json");
            get.setHeader("Accept-Encoding", "gzip");
            get.setHeader("Cache-Control", "no-cache");
            get.setHeader("X-Forwarded-For", storeAlias);
            get.setHeader("X-ApplicationAuthorizationToken", webServiceToken);
            get.setHeader("clientType", "ANDROID");
            get.setHeader("Language", DeviceUtils.getLanguageAttribute());
            get.setHeader("User-Agent", "ScanBagGo/" + versionData.get("appVersion") + " (" + versionData.get("clientType") + ")");
            return processResponse(get);
        } catch (URISyntaxException | IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sends a PUT with no body, built, checked and wrapped in the same way as get.
     */
    public String put(String uri, String webServiceToken) {
        try {
            conChecker.checkConnection(application.getApplicationContext(), uri, storeAlias);
            URI serviceUri = new URI(serviceProtocol, null, serviceHost, servicePort, servicePath + uri , "deviceAddress=" + deviceAddress, null);
            Log.i(LOG_TAG, "Putting: " + serviceUri);
            final HttpPut put = new HttpPut(serviceUri);

            put.setHeader("Accept", "application/json");
            put.setHeader("Accept-Encoding", "gzip");
            put.setHeader("Cache-Control", "no-cache");
            put.setHeader("X-Forwarded-For", storeAlias);
            put.setHeader("X-ApplicationAuthorizationToken", webServiceToken);
            put.setHeader("clientType", "ANDROID");
            put.setHeader("Language", DeviceUtils.getLanguageAttribute());
            put.setHeader("User-Agent", "ScanBagGo/" + versionData.get("appVersion") + " (" + versionData.get("clientType") + ")");
            return processResponse(put);
        } catch (URISyntaxException | IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sends a DELETE with no body, with the same URI form, headers and error wrapping as get.
     */
    public String delete(String uri, String webServiceToken) {
        try {
            conChecker.checkConnection(application.getApplicationContext(), uri, storeAlias);
            URI serviceUri = new URI(serviceProtocol, null, serviceHost, servicePort, servicePath + uri , "deviceAddress=" + deviceAddress, null);
            Log.i(LOG_TAG, "Putting: " + serviceUri);
            final HttpDelete delete = new HttpDelete(serviceUri);

            delete.setHeader("Accept", "application/json");
            delete.setHeader("Accept-Encoding", "gzip");
            delete.setHeader("Cache-Control", "no-cache");
            delete.setHeader("X-Forwarded-For", storeAlias);
            delete.setHeader("X-ApplicationAuthorizationToken", webServiceToken);
            delete.setHeader("clientType", "ANDROID");
            delete.setHeader("Language", DeviceUtils.getLanguageAttribute());
            delete.setHeader("User-Agent", "ScanBagGo/" + versionData.get("appVersion") + " (" + versionData.get("clientType") + ")");
            return processResponse(delete);
        } catch (URISyntaxException | IOException e) {
            throw new RuntimeException(e);
        }
    }
    private String mockCall(String uri,Map<String, Object> data, String webServiceToken) {
        String response="";
        if (uri.contains("/start-session/alternate-identifier")) {
            response= new SessionMock().createSessionWithIdentifier(application.getApplicationContext());
        } else if(uri.contains("/start-session/loyalty-card")) {
            response = new SessionMock().createSessionWithScan(application.getApplicationContext());
        } else if(uri.contains("/transfer-order")) {
            response = new SessionMock().transferOrder(application.getApplicationContext());
        } else if(uri.contains("/add-item")) {
            response = new CartMock().addItem(application.getApplicationContext());
        } else if(uri.contains("/add-item-with-quantity")) {
            response = new CartMock().addQty(application.getApplicationContext());
        } else if(uri.contains("/price-check")) {
            response = new CartMock().priceCheck(application.getApplicationContext());
        } else if(uri.contains("/digital-coupon/list")) {
            response = new CouponsMock().couponList(application.getApplicationContext());
        } else if(uri.contains("/digital-coupon")) {
            response = new CouponsMock().couponDetail(application.getApplicationContext());
        } else if(uri.contains("/weekly-ad-item/list")) {
            response = new WeeklyAdMock().weeklyAdList(application.getApplicationContext());
        } else if(uri.contains("/weekly-ad-item")) {
            response = new WeeklyAdMock().weeklyAdDetail(application.getApplicationContext());
        } else if(uri.contains("/remove-item-with-quantity")) {
            response = new CartMock().removeQty(application.getApplicationContext());
        } else if(uri.contains("/cancel-order")) {
            response = new SessionMock().cancerlOrder(application.getApplicationContext());
        } else if(uri.contains("/message")) {
            response = new MessageMock().message(application.getApplicationContext());
        } else if(uri.contains("/cart-list")) {
            response = new CartMock().cartList(application.getApplicationContext());
        } else{
            CrashLogManager.logE(LOG_TAG, "No such endpoint found for URI: " + uri);
        }
        return response;
    }
    /**
     * Unlike get, this sends deviceAddress in the form body rather than the query string, and each
     * value goes out as its toString(), so a null value throws NullPointerException.
     */
    public String post(String uri, Map<String, Object> data, String webServiceToken) {
        String replyJson;
        try {
            conChecker.checkConnection(application.getApplicationContext(), uri, storeAlias);

            // This writes into the caller's map and replaces any deviceAddress entry it already
            // held.
            data.put("deviceAddress", deviceAddress);
            Log.i(LOG_TAG, "Posting: " + uri + " with data:" + data.toString());
            // The query is left null because every parameter travels in the body.
            URI serviceUri = new URI(serviceProtocol, null, serviceHost, servicePort, servicePath + uri, null, null);
            HttpPost post = new HttpPost(serviceUri);

            post.setHeader("Accept", "application/json");
            post.setHeader("Accept-Encoding", "gzip");
            post.setHeader("Cache-Control", "no-cache");
            post.setHeader("X-Forwarded-For", storeAlias);
            post.setHeader("X-ApplicationAuthorizationToken", webServiceToken);
            post.setHeader("clientType", "ANDROID");
            post.setHeader("Language", DeviceUtils.getLanguageAttribute());
            post.setHeader("User-Agent", "ScanBagGo/" + versionData.get("appVersion") + " (" + versionData.get("clientType") + ")");
            List<NameValuePair> params = new ArrayList<>();

            for (Map.Entry<String, Object> mapEntry : data.entrySet()) {
                params.add(new BasicNameValuePair(mapEntry.getKey(), mapEntry.getValue().toString()));
            }
            // Pairs are joined as name=value with & in the map's iteration order, e.g.
            // storeId=12&deviceAddress=abc.
            post.setEntity(new UrlEncodedFormEntity(params));

            try {
                // The form entity keeps its encoded bytes and returns a new stream on each read,
                // so reading it here for the log does not empty the body that is sent.
                String text = Utils.convertStreamToString(post.getEntity().getContent());
                Log.i("SBG", "Post request is " + text);
            } catch (Exception e) {
                e.getStackTrace();
            }

            Log.i("SBG", "Post request URI is " + serviceUri.toString());
            replyJson = processResponse(post);

        } catch (IOException | URISyntaxException e) {
            throw new RuntimeException(e);
        }
        return replyJson;
    }

    /**
     * Runs the request on the shared client, reads the whole body into memory, then either returns
     * it or throws a ServiceException built from the status code.
     */
    private String processResponse(HttpUriRequest request) throws IOException {
        HttpResponse response = httpClient.execute(request);
        Log.i("SBG", "HttpClient is " + httpClient.toString());
        HttpEntity responseEntity = response.getEntity();
        Log.i("SBG", "ResponseEntity is " + responseEntity.toString());
        InputStream responsePayload = responseEntity.getContent();

        // Only the first Content-Encoding header is checked. Every request asks for gzip, so a
        // gzip reply is unwrapped before it is copied.
        Header contentEncoding = response.getFirstHeader("Content-Encoding");
        if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
            responsePayload = new GZIPInputStream(responsePayload);
        }
        byte[] replyBytes = copyStream(responsePayload);
        if (responsePayload != null)
            responsePayload.close();
        // The bytes are decoded with the platform default charset.
        String replyJson = new String(replyBytes);
        Log.d(LOG_TAG, "The Content: " + replyJson);
        Log.d(LOG_TAG, "Status Code: " + response.getStatusLine().getStatusCode());
        int statusCode = response.getStatusLine().getStatusCode();
        // This English text is kept only when the localised resource string is missing or empty.
        String genericError = "The server is having technical difficulties. Please try again.";
        if (application != null) {
            String localisdGenericError = application.getString(R.string.technical_difficulty_error);
            if (localisdGenericError != null && !localisdGenericError.isEmpty())
                genericError = localisdGenericError;
        }
        //handle errors
        if (statusCode < 200 || statusCode > 299) {
            ServiceError error = null;
            if ((replyJson != null) && replyJson.contains("appErrorCode")){
                CrashLogManager.logE("SBG", "A transportException occurred. The Content: " + replyJson);
                error = ServiceError.mapError(replyJson);
                throw new ServiceException(error, statusCode);
            }
        }
        // Each status listed here gets the matching ErrorCode with the generic message and the
        // type HttpError. Any other status falls through and returns the body as the result; this
        // covers every 2xx code and also unlisted codes such as 405.
        if (statusCode == 400) {
            ServiceError serviceError = new ServiceError(ServiceError.ErrorCode._400, genericError, "HttpError");
            throw new ServiceException(serviceError, statusCode);
        } else if (statusCode == 401) {
            ServiceError serviceError = new ServiceError(ServiceError.ErrorCode._401, genericError, "HttpError");
            throw new ServiceException(serviceError, statusCode);
        } else if (statusCode == 404) {
            ServiceError serviceError = new ServiceError(ServiceError.ErrorCode._404, genericError, "HttpError");
            throw new ServiceException(serviceError, statusCode);
        } else if (statusCode == 403) {
            ServiceError serviceError = new ServiceError(ServiceError.ErrorCode._403, genericError, "HttpError");
            throw new ServiceException(serviceError, statusCode);
        } else if (statusCode == 410) {
            ServiceError serviceError = new ServiceError(ServiceError.ErrorCode._410, genericError, "HttpError");
            throw new ServiceException(serviceError, statusCode);
        } else if (statusCode == 422) {
            ServiceError serviceError = new ServiceError(ServiceError.ErrorCode._422, genericError, "HttpError");
            throw new ServiceException(serviceError, statusCode);
        } else if (statusCode == 500) {
            ServiceError serviceError = new ServiceError(ServiceError.ErrorCode._500, genericError, "HttpError");
            throw new ServiceException(serviceError, statusCode);
        } else if (statusCode == 502) {
            ServiceError serviceError = new ServiceError(ServiceError.ErrorCode._502, genericError, "HttpError");
            throw new ServiceException(serviceError, statusCode);
        } else if (statusCode == 503) {
            ServiceError serviceError = new ServiceError(ServiceError.ErrorCode._503, genericError, "HttpError");
            throw new ServiceException(serviceError, statusCode);
        } else if (statusCode == 504) {
            ServiceError serviceError = new ServiceError(ServiceError.ErrorCode._504, genericError, "HttpError");
            throw new ServiceException(serviceError, statusCode);
        } else {
            return replyJson;
        }
    }

    /**
     * Reads at most 1024 bytes per call until read returns -1, so a 2500-byte body needs at least
     * three reads (e.g. 1024, 1024, 452). The input is not closed here; processResponse closes it.
     */
    public static byte[] copyStream(InputStream input) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int read = 0;
        while ((read = input.read(buffer, 0, buffer.length)) != -1) {
            baos.write(buffer, 0, read);
        }
        baos.flush();
        return baos.toByteArray();
    }


    /**
     * Shuts down any existing client and creates a new one with http and
     * TLSv1.2 https schemes.
     */
    private void doHttpSetup() {
        // Shutting down the old connection manager closes its pooled connections before the client
        // is replaced.
        if(httpClient != null) {
            httpClient.getConnectionManager().shutdown();
        }
        httpClient = null;
        final HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        // With Expect: 100-continue turned off, POST bodies are sent at once instead of waiting
        // for an interim reply.
        HttpProtocolParams.setUseExpectContinue(params, false);
        // Sets a 30-second socket read timeout; this method sets no connect timeout.
        HttpConnectionParams.setSoTimeout(params, 30000);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        //https support using TLSv1.2 sockets
        try {
            // This is an empty keystore of the default type; load(null, null) starts it with no
            // entries.
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);

            // The sockets come from the factory's own SSLContext, not from this keystore.
            MySSLSocketFactory sf = new MySSLSocketFactory(trustStore);
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            schemeRegistry.register(new Scheme("https", sf, 443));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The thread-safe connection manager lets concurrent calls share this one client.
        ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
        this.httpClient = new DefaultHttpClient(cm, params);
        this.httpClient.setParams(params);
        this.httpClient.setKeepAliveStrategy(new FallbackConnectionKeepAliveStrategy(30000));
    }

    private String getHostAddress(URI uri) throws UnknownHostException {
        String hostName = uri.getHost();
        Log.i(LOG_TAG, "NOT Using VPNSocketAddress to resolve [" + hostName + "]");
        return hostName;
    }

    /**
     * Get version data for this application.
     */
    public Map<String, Object> setupVersionData(Context appContext) {
        // The map is built only on the first call and later calls return the same map. Its
        // Language entry therefore keeps the language seen at that first call, while the request
        // headers read the language fresh each time.
        if (this.versionData == null) {
            this.versionData = new HashMap<>(3);
            try {
                PackageInfo info = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
                versionData.put("clientVersion", info.versionName);
                versionData.put("appVersion", info.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                CrashLogManager.logE(LOG_TAG, "Error getting package info. Client version not set.", e);
            }
            versionData.put("clientType", "ANDROID");
            versionData.put("Language", DeviceUtils.getLanguageAttribute());
        }
        return this.versionData;
    }
    public Map<String, Object> getVersionData() {
        return this.versionData;
    }

    /**
     * Subclasses the Apache SSLSocketFactory so its sockets come from a JSSE SSLContext, and
     * limits each SSL socket to TLSv1.2.
     */
    public static class MySSLSocketFactory extends SSLSocketFactory {
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException,
                KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            super(truststore);
            this.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            // With null arguments, init uses the platform's default key managers, trust managers
            // and random source.
            sslContext.init(null, null, null);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
            return enableTLSOnSocket(sslContext.getSocketFactory().createSocket(socket,
                    host, port, autoClose));
        }

        @Override
        public Socket createSocket() throws IOException {
            return enableTLSOnSocket(sslContext.getSocketFactory().createSocket());
        }

        private Socket enableTLSOnSocket(Socket socket) {
            // Because only TLSv1.2 is enabled, a server that offers only other protocol versions
            // fails the handshake.
            if (socket instanceof javax.net.ssl.SSLSocket) {
                ((SSLSocket) socket).setEnabledProtocols(new String[]{"TLSv1.2"});
            }
            return socket;
        }
    }
}
