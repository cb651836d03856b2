// Stand-in server for the ScanBagGo back end (not available): one small HTTP server on 127.0.0.1:47301 that answers
// every call the app's test environment makes (see src/main/res/values/arrays.xml): the SBG REST service and its
// OAuth calls under /scan-bag-go-enterprise-mobile-web-services/rest/mobile, the in-store location service (/location),
// the Azure Cosmos documents (/azure), the coupon and ad pictures (/images), the wallet page (/pay/wallet.<banner>/...)
// and the banner web pages (/web/www.<banner>/...). Built on the JDK's com.sun.net.httpserver; JSON with Gson.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.management.ManagementFactory;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.StandardMBean;

/**
 * The server and its API for tests and for the start of the app.
 * <ul>
 * <li>{@link #start()} binds 127.0.0.1:47301 (once; later calls return the running server), {@link #get()} gives the
 * server (started or not), {@link #reset()} forgets sessions, carts, queues, tokens and the settings below and reads
 * the data files again.</li>
 * <li>{@link #setLocationStore(String)} / {@link #setNotInStore()}: what {@code GET /location} answers (by default the
 * first live store of stores.json).</li>
 * <li>{@link #bannerAppSignIn(String)}: the access token a banner app holds for its signed-in shopper (single sign-on).</li>
 * <li>{@link #setPaymentAuthorizer(PaymentAuthorizer)}: who decides the pay call (by default every payment is
 * declined).</li>
 * <li>{@link #failNextCalls(String, int, int)}: the gateway fails the next calls of one kind with an HTTP status, or
 * drops them unanswered.</li>
 * <li>{@link #postTerminalMessage(String, String)}: a terminal or scale posts a message (the app's Message JSON) to a
 * session's queue, by device address or "current" (the session used last). Over HTTP the same is
 * {@code POST /terminal/<deviceAddress|current>/message} with the JSON (or form fields); {@code GET
 * /terminal/<device|current>/state} shows the session; {@code POST /admin/reset}, {@code POST
 * /admin/location?store=<alias|none>} and {@code GET /admin/requests} do the rest.</li>
 * </ul>
 * Data files (class path standin/server/data): catalogue.json, users.json, coupons.json, weekly-ads.json,
 * stations.json (checkout terminals and scales, by the code the shopper scans there), stores.json (the store-list
 * document; a LiveDate "today+N" is counted from the day it is read) and toggles.json (the bootstrap toggles).
 * <p>
 * Under Robolectric each sandbox loads its own copy of this class; a server started by another copy in the same JVM
 * is stopped first (through a JVM-wide MBean), so the copy of the running test is the one that answers.
 */
public final class SbgServer {

    public static final int PORT = 47301;
    public static final String BASE_URL = "http://127.0.0.1:" + PORT;
    static final String API = "/scan-bag-go-enterprise-mobile-web-services/rest/mobile";
    private static final String OWNER = "standin.server:type=SbgServer";
    private static final Gson PRETTY = new GsonBuilder().setPrettyPrinting().serializeNulls().create();
    private static final List<String> NUMBER_KEYS = Arrays.asList("terminalNumber", "transactionNumber",
            "numberExceptionItems", "totalPrice", "taxAmount", "totalSavings", "totalItems");

    private static SbgServer instance;

    private final Shop shop = new Shop();
    private final WebPages pages = new WebPages(shop);
    private final Map<String, byte[]> images = new HashMap<>();
    private final Deque<String> requests = new ArrayDeque<>();
    private final Runnable stopper = this::stop;
    private String locationAlias;
    private final Map<String, int[]> failingCalls = new HashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    private SbgServer() {
        reset();
    }

    public static synchronized SbgServer get() {
        if (instance == null) {
            instance = new SbgServer();
        }
        return instance;
    }

    /** Starts the server if it is not running; returns it. */
    public static SbgServer start() {
        SbgServer sbg = get();
        sbg.bind();
        return sbg;
    }

    public synchronized void reset() {
        Data data = new Data();
        shop.reset(data);
        pages.reset();
        images.clear();
        for (Data.Coupon coupon : data.coupons) {
            images.put("coupon-" + coupon.id + ".png", Png.solid(96, coupon.color));
        }
        for (Data.Ad ad : data.ads) {
            images.put("ad-" + ad.id + ".png", Png.solid(96, ad.color));
        }
        locationAlias = null;
        for (Data.Store store : data.stores) {
            if (store.isLive()) {
                locationAlias = store.StoreAlias;
                break;
            }
        }
        requests.clear();
        failingCalls.clear();
    }

    /** The phone is in this store: GET /location answers its krloc XML (the alias should have 5 characters). */
    public synchronized void setLocationStore(String storeAlias) {
        locationAlias = storeAlias;
    }

    /** The phone is not in a store: GET /location answers 404. */
    public synchronized void setNotInStore() {
        locationAlias = null;
    }

    /**
     * The gateway fails the next {@code count} calls {@code call} ("POST /add-item", path below the service): it
     * answers each with {@code status} and its plain-text page, or with status 0 drops the connection without an
     * answer (the network is gone); the calls after them are served again.
     */
    public synchronized void failNextCalls(String call, int count, int status) {
        failingCalls.put(call, new int[]{count, status});
    }

    /** Who decides payments; null puts back the default, which declines every payment. */
    public synchronized void setPaymentAuthorizer(PaymentAuthorizer authorizer) {
        shop.authorizer = authorizer == null ? PaymentAuthorizer.DECLINE_ALL : authorizer;
    }

    /**
     * A terminal or scale posts a message for the session of this device ("current": the session used last).
     *
     * @param messageJson the app's Message JSON, e.g. {"status":"CHECKOUT_FINISHED"} or
     *                    {"status":"PRODUCE_SCALE_CONFIRM_ITEM_PRICE_WEIGHT","weight":"1.25"}
     * @return the message as queued (with what the server filled in)
     * @throws IllegalStateException when there is no open session or the status is not one the app knows
     */
    public synchronized String postTerminalMessage(String deviceAddressOrCurrent, String messageJson) {
        Reply reply = shop.postMessage(deviceAddressOrCurrent, JsonParser.parseString(messageJson).getAsJsonObject());
        String body = new String(reply.body, StandardCharsets.UTF_8);
        if (reply.status != 200) {
            throw new IllegalStateException(body);
        }
        return body;
    }

    /**
     * A shopper signs in to a banner app (e.g. Taltelin's) at the shared sign-in service: the access token that
     * sign-in issues, which the banner app's SSO account then holds; the SBG service accepts it like a token of
     * oauth/v2/token.
     *
     * @throws IllegalArgumentException when users.json has no such account or the account is locked
     */
    public synchronized String bannerAppSignIn(String email) {
        String token = shop.bannerSignIn(email);
        if (token == null) {
            throw new IllegalArgumentException("no account that can sign in: " + email);
        }
        return token;
    }

    /** The device address of the session used last, or null. */
    public synchronized String currentDeviceAddress() {
        return shop.currentDevice();
    }

    /** The session of this device ("current" for the one used last) as JSON: cart lines, totals, queued messages. */
    public synchronized String sessionState(String deviceAddressOrCurrent) {
        return PRETTY.toJson(shop.state(deviceAddressOrCurrent));
    }

    /** The requests received since the last reset (newest last, at most 1000): "METHOD path params". */
    public synchronized List<String> receivedRequests() {
        return new ArrayList<>(requests);
    }

    public static void main(String[] args) {
        start();
        System.out.println("ScanBagGo stand-in server at " + BASE_URL + API);
    }

    // ------------------------------------------------------------------ HTTP

    private synchronized void bind() {
        if (server != null) {
            return;
        }
        try {
            MBeanServer beans = ManagementFactory.getPlatformMBeanServer();
            ObjectName owner = new ObjectName(OWNER);
            if (beans.isRegistered(owner)) {
                try {
                    beans.invoke(owner, "run", new Object[0], new String[0]);
                } finally {
                    beans.unregisterMBean(owner);
                }
            }
            for (int attempt = 0; ; attempt++) {
                try {
                    server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 50);
                    break;
                } catch (BindException e) {
                    if (attempt >= 50) {
                        throw e;
                    }
                    Thread.sleep(100);
                }
            }
            executor = Executors.newFixedThreadPool(8, runnable -> {
                Thread thread = new Thread(runnable, "SbgServer");
                thread.setDaemon(true);
                return thread;
            });
            server.setExecutor(executor);
            server.createContext("/", this::handle);
            server.start();
            beans.registerMBean(new StandardMBean(stopper, Runnable.class), owner);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot start the stand-in server on port " + PORT, e);
        }
    }

    private synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Req r = Req.read(exchange);
            synchronized (this) {
                log(r);
                reply = route(r);
            }
        } catch (RuntimeException e) {
            reply = Shop.error(500, Shop.AppError.NONE, null, "Stand-in server failure: " + e, null);
        }
        if (reply == null) {
            exchange.close();
            return;
        }
        try {
            Headers headers = exchange.getResponseHeaders();
            headers.set("Content-Type", reply.contentType);
            headers.set("Cache-Control", "no-cache");
            for (Map.Entry<String, String> header : reply.headers.entrySet()) {
                headers.add(header.getKey(), header.getValue());
            }
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            if (reply.body.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply.body);
                }
            }
        } finally {
            exchange.close();
        }
    }

    private void log(Req r) {
        StringBuilder entry = new StringBuilder(r.method).append(' ').append(r.path);
        for (Map.Entry<String, String> param : r.params.entrySet()) {
            if (!param.getKey().equals("password") && !param.getKey().equals("cardNumber")) {
                entry.append(' ').append(param.getKey()).append('=').append(param.getValue());
            }
        }
        requests.addLast(entry.toString());
        while (requests.size() > 1000) {
            requests.removeFirst();
        }
    }

    private Reply route(Req r) {
        String path = r.path;
        if (path.startsWith(API + "/")) {
            return api(r, path.substring(API.length()));
        }
        if (path.equals("/location")) {
            return location();
        }
        if (path.startsWith("/azure/")) {
            return azure(path.substring("/azure/".length()));
        }
        if (path.startsWith("/images/") && images.containsKey(path.substring("/images/".length()))) {
            return new Reply(200, "image/png", images.get(path.substring("/images/".length())));
        }
        if (path.startsWith("/pay/wallet.") || path.startsWith("/web/www.")) {
            return pages.handle(r);
        }
        if (path.startsWith("/terminal/") || path.startsWith("/admin/")) {
            return admin(r);
        }
        return Reply.text(404, "Not found: " + path, "text/plain");
    }

    /** The SBG service: the form calls of SBGSvcEngine and the JSON calls of the OAuth engines share one path. */
    private Reply api(Req r, String call) {
        int[] failing = failingCalls.get(r.method + " " + call);
        if (failing != null && failing[0]-- > 0) {
            return failing[1] == 0 ? null : Reply.text(failing[1], failing[1] + " Gateway Error", "text/plain");
        }
        String[] parts = call.substring(1).split("/");
        if (parts.length == 2 && parts[0].equals("digital-coupon") && !parts[1].equals("list")) {
            return shop.coupon(r, parts[1]);
        }
        if (parts.length == 2 && parts[0].equals("weekly-ad-item") && !parts[1].equals("list") && r.method.equals("GET")) {
            return shop.ad(r, parts[1]);
        }
        switch (r.method + " " + call) {
            case "POST /start-session/loyalty-card":
            case "POST /start-session/alternate-identifier":
                return shop.startSession(r);
            case "POST /start-session/guided":
                return shop.startGuided(r);
            case "POST /transfer-order":
                return shop.transfer(r);
            case "POST /cancel-order":
                return shop.cancelOrder(r);
            case "POST /add-item":
                return shop.addItem(r, false);
            case "POST /add-item-with-quantity":
                return shop.addItem(r, true);
            case "POST /price-check":
                return shop.priceCheck(r);
            case "POST /remove-item":
                return shop.removeItem(r, false);
            case "POST /remove-item-with-quantity":
                return shop.removeItem(r, true);
            case "GET /cart-list":
                return shop.cart(r);
            case "POST /miss-scan-notification":
                return shop.missedScan(r);
            case "POST /checkout-retrieve":
                return shop.checkoutRetrieve(r);
            case "GET /message":
                return shop.nextMessage(r);
            case "POST /produce-scale/confirm-weight":
                return shop.scale(r, "confirm-weight");
            case "POST /produce-scale/continue-session":
                return shop.scale(r, "continue-session");
            case "POST /produce-scale/remove-item":
                return shop.scale(r, "remove-item");
            case "POST /advantage-scale/cancel-session":
                return shop.cancelScale(r);
            case "GET /digital-coupon/list":
                return shop.coupons(r);
            case "GET /weekly-ad-item/list":
                return shop.ads(r);
            case "GET /pay-eligibility":
                return shop.eligibility(r);
            case "POST /oauth/v2/token":
                return shop.token(r);
            case "GET /userProfile":
                return shop.profile(r);
            case "GET /shoppingLists":
                return shop.shoppingLists(r);
            case "POST /manage-item-check":
                return shop.manageItemCheck(r);
            case "GET /get-cards":
                return shop.cards(r);
            case "GET /final-total":
                return shop.finalTotal(r);
            case "POST /pay":
                return shop.pay(r);
            default:
                return Shop.error(404, Shop.AppError.NONE, null, "No such call: " + r.method + " " + call, null);
        }
    }

    /** krloc XML: alias = first 5 characters of ap; facilitycode = division (3) + store number (5). */
    private Reply location() {
        if (locationAlias == null) {
            return Reply.text(404, "This phone is not on a store's network.", "text/plain");
        }
        Data.Store store = shop.data.store(locationAlias);
        String division = store != null ? store.DivisionNumber : "000";
        String number = store != null && store.StoreNumber != null ? store.StoreNumber : "00000";
        return Reply.text(200, "<krloc><ap>" + locationAlias + "-WAP-01</ap><facilitycode>" + division + number
                + "01</facilitycode></krloc>", "text/xml");
    }

    /** The Cosmos DB REST paths the AzureData stand-in reads: dbs, colls, docs (scanbaggo is the first database). */
    private Reply azure(String path) {
        Map<String, Map<String, JsonArray>> databases = new LinkedHashMap<>();
        JsonArray storeDocs = new JsonArray();
        storeDocs.add(shop.data.storeDocument.deepCopy());
        databases.put("scanbaggo", new LinkedHashMap<>());
        databases.get("scanbaggo").put("stores", storeDocs);
        databases.put("bootstrap", new LinkedHashMap<>());
        databases.get("bootstrap").put("toggles", shop.data.toggleDocuments.deepCopy());

        String[] parts = path.replaceAll("^/+|/+$", "").split("/");
        if (parts.length == 0 || !parts[0].equals("dbs")) {
            return azureMissing(path);
        }
        if (parts.length == 1) {
            return azureList("Databases", databases.keySet());
        }
        Map<String, JsonArray> collections = databases.get(parts[1]);
        if (collections == null) {
            return azureMissing(path);
        }
        if (parts.length == 2) {
            return Reply.json(200, idObject(parts[1]));
        }
        if (!parts[2].equals("colls")) {
            return azureMissing(path);
        }
        if (parts.length == 3) {
            return azureList("DocumentCollections", collections.keySet());
        }
        JsonArray documents = collections.get(parts[3]);
        if (documents == null) {
            return azureMissing(path);
        }
        if (parts.length == 4) {
            return Reply.json(200, idObject(parts[3]));
        }
        if (!parts[4].equals("docs")) {
            return azureMissing(path);
        }
        if (parts.length == 5) {
            JsonObject list = new JsonObject();
            list.addProperty("_rid", "");
            list.add("Documents", documents);
            list.addProperty("_count", documents.size());
            return Reply.json(200, list);
        }
        for (JsonElement document : documents) {
            if (parts.length == 6 && parts[5].equals(document.getAsJsonObject().get("id").getAsString())) {
                return Reply.json(200, document);
            }
        }
        return azureMissing(path);
    }

    private static Reply azureList(String key, Iterable<String> ids) {
        JsonArray items = new JsonArray();
        for (String id : ids) {
            items.add(idObject(id));
        }
        JsonObject list = new JsonObject();
        list.addProperty("_rid", "");
        list.add(key, items);
        list.addProperty("_count", items.size());
        return Reply.json(200, list);
    }

    private static JsonObject idObject(String id) {
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        return json;
    }

    private static Reply azureMissing(String path) {
        JsonObject json = new JsonObject();
        json.addProperty("code", "NotFound");
        json.addProperty("message", "Resource not found: " + path);
        return Reply.json(404, json);
    }

    /** The paths of the tests and of the start (terminal messages, session state, reset, location, request log). */
    private Reply admin(Req r) {
        String[] parts = r.path.substring(1).split("/");
        if (parts.length == 3 && parts[0].equals("terminal") && parts[2].equals("message") && r.method.equals("POST")) {
            JsonObject message = r.json != null ? r.json : new JsonObject();
            if (r.json == null) {
                for (Map.Entry<String, String> param : r.params.entrySet()) {
                    if (NUMBER_KEYS.contains(param.getKey())) {
                        message.addProperty(param.getKey(), Double.parseDouble(param.getValue()));
                    } else {
                        message.addProperty(param.getKey(), param.getValue());
                    }
                }
            }
            return shop.postMessage(parts[1], message);
        }
        if (parts.length == 3 && parts[0].equals("terminal") && parts[2].equals("state")) {
            return Reply.json(200, shop.state(parts[1]));
        }
        if (r.path.equals("/admin/reset") && r.method.equals("POST")) {
            reset();
            return Reply.json(200, new JsonObject());
        }
        if (r.path.equals("/admin/location")) {
            String store = r.param("store");
            locationAlias = store == null || store.equalsIgnoreCase("none") || store.isEmpty() ? null : store;
            return location();
        }
        if (r.path.equals("/admin/requests")) {
            JsonArray list = new JsonArray();
            requests.forEach(list::add);
            return Reply.json(200, list);
        }
        return Reply.text(404, "Not found: " + r.path, "text/plain");
    }

    // ------------------------------------------------------------------ request and reply

    /** One request: method, decoded path, the parameters of the query, the form body and a JSON body, the headers. */
    static final class Req {
        final String method;
        final String path;
        final Headers headers;
        final Map<String, String> params = new LinkedHashMap<>();
        /** The body when it is a JSON object; its top-level values are in the parameters as well. */
        JsonObject json;
        /** Scheme, host and port the client used, for links in replies. */
        final String baseUrl;

        private Req(String method, String path, Headers headers) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            String host = headers.getFirst("Host");
            this.baseUrl = host == null ? BASE_URL : "http://" + host;
        }

        static Req read(HttpExchange exchange) throws IOException {
            Req r = new Req(exchange.getRequestMethod().toUpperCase(Locale.ROOT), exchange.getRequestURI().getPath(),
                    exchange.getRequestHeaders());
            decodeForm(exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8, r.params);
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = r.header("Content-Type");
            if (body.length > 0) {
                if (type != null && type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
                    Charset charset = charset(type);
                    decodeForm(new String(body, charset), charset, r.params);
                } else {
                    try {
                        JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                        if (json.isJsonObject()) {
                            r.json = json.getAsJsonObject();
                            for (Map.Entry<String, JsonElement> entry : r.json.entrySet()) {
                                if (entry.getValue().isJsonPrimitive()) {
                                    r.params.put(entry.getKey(), entry.getValue().getAsString());
                                }
                            }
                        }
                    } catch (JsonParseException e) {
                        // not JSON: no parameters from the body
                    }
                }
            }
            return r;
        }

        private static Charset charset(String contentType) {
            for (String part : contentType.split(";")) {
                String p = part.trim();
                if (p.toLowerCase(Locale.ROOT).startsWith("charset=")) {
                    try {
                        return Charset.forName(p.substring(8).replace("\"", ""));
                    } catch (RuntimeException e) {
                        break;
                    }
                }
            }
            return StandardCharsets.UTF_8;
        }

        private static void decodeForm(String text, Charset charset, Map<String, String> into) {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int equals = pair.indexOf('=');
                try {
                    String key = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), charset.name());
                    String value = equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), charset.name());
                    into.put(key, value);
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    // a malformed pair is skipped
                }
            }
        }

        String param(String name) {
            return params.get(name);
        }

        String header(String name) {
            return headers.getFirst(name);
        }

        /** The caller's device: the deviceAddress form field or query parameter. */
        String device() {
            String device = params.get("deviceAddress");
            return device == null || device.isEmpty() || device.equals("null") ? null : device;
        }

        String cookie(String name) {
            List<String> cookies = headers.get("Cookie");
            if (cookies != null) {
                for (String line : cookies) {
                    for (String part : line.split(";")) {
                        String[] pair = part.trim().split("=", 2);
                        if (pair.length == 2 && pair[0].equals(name)) {
                            return pair[1];
                        }
                    }
                }
            }
            return null;
        }
    }

    /** A reply: status, content type, body (never empty for the app's calls) and extra headers. */
    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(int status, JsonElement json) {
            return new Reply(status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Reply text(int status, String text, String type) {
            return new Reply(status, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }
}
