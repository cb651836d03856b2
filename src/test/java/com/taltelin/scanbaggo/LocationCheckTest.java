/*
 * Signs in through WoWLoginActivity, builds LocationCheckActivity from the intent the sign-in
 * started, and steers it through shadowed location providers, the location permission,
 * connectivity, SbgServer's in-store answer or ConfigurationApp's mocked store. The main looper is
 * idled after each step because the screen posts its panel changes and follow-ups. Tests that need
 * the GPS search to run out really sleep, since that search reads the wall clock. Each test ends
 * either with home(), which insists on exactly one started WoWChooseShoppingTypeActivity whose
 * extras agree with the expected store_found and returns the store data, or with the banner-app
 * store page.
 */
package com.taltelin.scanbaggo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.taltelin.mobile.sbg.configuration.provider.ConfigurationApp;
import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.transport.models.wow.HomeOnBoardingData;
import com.taltelin.scanbaggo.ui.login.WoWLoginActivity;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWChooseShoppingTypeActivity;
import com.taltelin.scanbaggo.ui.storelocation.views.LocationCheckActivity;
import com.taltelin.scanbaggo.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.SbgServer;

/**
 * J07: after sign-in the location check finds the store the phone is in — by GPS (within 300 m of a store of the
 * downloaded list), by the in-store Wi-Fi lookup or by the configuration app's mocked location — and goes on to the
 * home screen with that store; outside every store it goes on to the out-of-range home.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LocationCheckTest {

    /**
     * One application instance serves every helper, so preferences, files and system services set
     * here are the ones the screens see.
     */
    private final ScanBagGoApplication app = ScanBagGoApplication.getApplication();


    /** Signs in as the shopper and starts the location check with the intent the sign-in screen starts. */
    private LocationCheckActivity signedIn() {
        // The downloaded store list must be on disk before sign-in, since GPS matching compares
        // fixes against that list.
        Waits.until("the store list", () -> new File(app.getFilesDir(), "json_string.txt").length() > 0);
        WoWLoginActivity login = Robolectric.buildActivity(WoWLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.tbxLoginUsername)).setText("shopper@example.com");
        ((EditText) login.findViewById(R.id.tbxLoginPassword)).setText("Shop2024!");
        login.signinTapped(null);
        // Sign-in finishes asynchronously; peek keeps the intent queued for the next line to take.
        Waits.until("the location check", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(LocationCheckActivity.class.getName(), next.getComponent().getClassName());
        LocationCheckActivity activity = Robolectric.buildActivity(LocationCheckActivity.class, next).setup().get();
        // Settling lets the first panel fade in before the caller looks at it.
        settle();
        return activity;
    }

    /** The phone is on a Wi-Fi network (the store's, or any). */
    private void onWifi() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the Wi-Fi transport is set on the active network's capabilities; the rest of the
        // connectivity state stays as Robolectric left it.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    private LocationManager locationManager() {
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    private void locationServices(boolean on) {
        // Both providers are switched together, so with off neither GPS nor network location is
        // enabled.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
    }

    private static Location at(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // A 10 m accuracy and both clocks stamped with now make the fix current whichever clock
        // its age is taken from.
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /** Runs what the screen posts (its panels fade in on the next animation frame). */
    private static void settle() {
        // idleFor advances the looper clock by 500 ms and runs everything due by then, including
        // frame callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The GPS search counts its 15 s on the wall clock (System.currentTimeMillis), so they really pass here. */
    private static void searchTimeRunsOut() throws InterruptedException {
        // Sleeping moves the wall clock past 15 s and idleFor moves the looper clock by the same
        // amount; either alone would leave one clock short of the limit.
        Thread.sleep(15100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15100));
    }

    /** The system's permission screen was asked for the location permission, and the shopper denies it. */
    private static void denyTheLocationPermission(LocationCheckActivity activity) {
        settle();
        // Robolectric shows a permission request as a started activity with
        // ACTION_REQUEST_PERMISSIONS, so the request is read from the started queue.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);
        // The denial is delivered by calling the callback directly with request code 21, as no
        // system screen answers under Robolectric.
        activity.onRequestPermissionsResult(21, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
    }

    /** The home screen started by the location check; asserts whether a store was found and returns it. */
    private static HomeOnBoardingData home(Activity activity, boolean storeFound) {
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the home screen was started", home);
        assertEquals(WoWChooseShoppingTypeActivity.class.getName(), home.getComponent().getClassName());
        // The default is the opposite of the expectation, so a missing extra fails too.
        assertEquals(storeFound, home.getBooleanExtra("store_found", !storeFound));
        HomeOnBoardingData data = home.getParcelableExtra("home_store_data");
        assertEquals(storeFound, data.storeFound);
        assertEquals(!storeFound, data.outOfRange);
        assertTrue(activity.isFinishing());
        // A second started screen would show the check ran twice, so the queue must now be empty.
        assertNull("only one screen follows", shadowOf(activity).getNextStartedActivity());
        return data;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void gpsFindsTheStoreThePhoneIsIn() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationServices(true);
        LocationCheckActivity activity = signedIn();
        // With permission and location already on, the screen still opens on the location-required
        // panel until the shopper continues.
        assertTrue(activity.findViewById(R.id.gps_required_lyt).isShown());
        AppStartTest.picture(activity, "location-check.png");

        activity.findViewById(R.id.ctn_btn).performClick();
        settle();
        assertTrue(activity.findViewById(R.id.gps_fetching_lyt).isShown());
        // Continuing registers a GPS listener; the later assert that the list is empty shows it is
        // removed once a store is chosen.
        assertFalse(shadowOf(locationManager()).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        AppStartTest.picture(activity, "location-fetching.png");

        // a first fix far from every store: still looking
        shadowOf(locationManager()).simulateLocation(at(41.8781, -87.6298));
        settle();
        // Nothing started yet, so a far fix inside the search time neither goes home nor gives up.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertTrue(activity.findViewById(R.id.gps_fetching_lyt).isShown());
        // a slow fix, after the 15 s the search waits for a match, 120 m from Taltelin Vine Street
        searchTimeRunsOut();
        shadowOf(locationManager()).simulateLocation(at(39.1100, -84.5125));
        settle();

        // A match arriving after the time ran out still shows the found-store panel instead of the
        // out-of-range home.
        assertNull("a store found late is not out of range", shadowOf(activity).peekNextStartedActivity());
        assertTrue(activity.findViewById(R.id.gps_retrieved_lyt).isShown());
        assertEquals("Taltelin Vine Street", text(activity, R.id.store_address));
        assertEquals("1200 Vine Street", text(activity, R.id.store_time));
        assertTrue(shadowOf(locationManager()).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        AppStartTest.picture(activity, "location-found.png");

        activity.findViewById(R.id.goHomeBtn).performClick();
        settle();
        // The chosen store must reach the home intent, the application's banner store and its
        // location alike.
        assertEquals("TAL01", home(activity, true).bannerStore.getStoreAlias());
        assertEquals("TAL01", app.getCurrentBannerStore().getStoreAlias());
        assertEquals("TAL01", app.getLocation().getStoreAlias());
        // The first-time flag is cleared after a successful find; the default true makes a missing
        // key fail.
        assertFalse(SharedPreferencesUtil.getBoolean("LOCATION_FIRST_TIME", true));
    }

    @Test
    public void gpsFindingNoStoreGoesToTheOutOfRangeHome() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationServices(true);
        LocationCheckActivity activity = signedIn();
        activity.findViewById(R.id.ctn_btn).performClick();
        settle();

        // Once the search time has passed, a fix far from every store goes straight to the
        // out-of-range home, and the GPS listener is removed.
        searchTimeRunsOut();
        shadowOf(locationManager()).simulateLocation(at(41.8781, -87.6298));
        settle();
        home(activity, false);
        assertTrue(shadowOf(locationManager()).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void theInStoreWifiLookupFindsTheStoreWhenLocationStaysOff() {
        SharedPreferencesUtil.setBoolean("LOCATION_FIRST_TIME", false);   // a shopper who was found before
        // The server's location lookup answers DLN21, so the store can only come from the Wi-Fi
        // lookup.
        SbgServer.get().setLocationStore("DLN21");
        locationServices(false);
        onWifi();
        LocationCheckActivity activity = signedIn();
        settle();
        assertTrue(activity.findViewById(R.id.gps_required_lyt).isShown());
        // With both providers off, the heading asks for location to be turned on.
        assertEquals(activity.getString(R.string.turn_on_location_head), text(activity, R.id.gps_heading));

        // the shopper opens the location settings and comes back without turning location on
        activity.findViewById(R.id.ctn_btn).performClick();
        // Continuing both raises a resolution request with code 1 and starts the location settings
        // screen.
        assertEquals(1, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // Cancelling mirrors the shopper returning without turning location on; the screen still
        // moves on to its searching panel.
        shadowOf(activity).callOnActivityResult(1, Activity.RESULT_CANCELED, null);
        settle();
        assertTrue(activity.findViewById(R.id.gps_fetching_lyt).isShown());

        ToHome.passTime("the home screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("DLN21", home(activity, true).bannerStore.getStoreAlias());
        // The /location request proves the Wi-Fi lookup supplied the store, which then reaches the
        // banner store and the service engine.
        assertTrue(SbgServer.get().receivedRequests().contains("GET /location"));
        assertEquals("Dillons East Douglas", app.getCurrentBannerStore().getDisplayName());
        assertEquals("DLN21", app.getSBGSvcEngine().getStoreAlias());
    }

    @Test
    public void theMockedLocationIsTheStoreWithoutALookup() {
        ConfigurationApp.mockLocation("TAL03", "00521", "016");
        // The server reports no store, so finding TAL03 proves the mocked location was used.
        SbgServer.get().setNotInStore();
        locationServices(true);
        onWifi();
        LocationCheckActivity activity = signedIn();
        activity.findViewById(R.id.ctn_btn).performClick();
        // without the location permission the in-store Wi-Fi flow takes over
        denyTheLocationPermission(activity);

        ToHome.passTime("the welcome panel", () -> activity.findViewById(R.id.gps_retrieved_lyt).isShown());
        assertEquals("Taltelin High Street", text(activity, R.id.store_address));
        activity.findViewById(R.id.goHomeBtn).performClick();
        settle();
        assertEquals("TAL03", home(activity, true).bannerStore.getStoreAlias());
        // No /location request was made, as the mocked store skips the lookup entirely.
        assertFalse(SbgServer.get().receivedRequests().contains("GET /location"));
    }

    @Test
    public void inAStoreServedByTheBannerAppTheShopperIsSentThere() throws Exception {
        ConfigurationApp.mockLocation("TAL02", "00417", "014");
        locationServices(true);
        onWifi();
        LocationCheckActivity activity = signedIn();
        activity.findViewById(R.id.ctn_btn).performClick();
        denyTheLocationPermission(activity);

        // The dialog appears after posted work, so time passes until the latest dialog is an
        // AlertDialog.
        ToHome.passTime("the banner app dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The message is the deep-link string formatted with the banner name.
        assertEquals(activity.getString(R.string.sbg_deep_link_message, "Taltelin"),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // the Taltelin app is not installed: its page in the app store
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The positive button opens the app's store page and finishes the location check.
        assertEquals("market://details?id=com.taltelin.mobile", store.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void outsideEveryStoreTheLookupGivesUpOnTheOutOfRangeHome() {
        // With no store known to the server, every lookup fails and the check eventually gives up.
        SbgServer.get().setNotInStore();
        locationServices(true);
        onWifi();
        LocationCheckActivity activity = signedIn();
        activity.findViewById(R.id.ctn_btn).performClick();
        denyTheLocationPermission(activity);

        ToHome.passTime("the out-of-range home", () -> shadowOf(activity).peekNextStartedActivity() != null);
        home(activity, false);
        // Exactly 11 location lookups precede giving up, so changing the number of retries breaks
        // this count.
        assertEquals(11, SbgServer.get().receivedRequests().stream().filter("GET /location"::equals).count());
    }

    @Test
    public void offTheStoreWifiTheShopperIsAskedToJoinIt() throws Exception {
        // No onWifi call here, so the phone is off Wi-Fi and the screen asks the shopper to join
        // it.
        locationServices(true);
        LocationCheckActivity activity = signedIn();
        activity.findViewById(R.id.ctn_btn).performClick();
        denyTheLocationPermission(activity);
        settle();
        assertTrue(activity.findViewById(R.id.wifi_turn_on_lyt).isShown());
        AppStartTest.picture(activity, "location-wifi.png");

        activity.findViewById(R.id.setting_button).performClick();
        settle();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        // The settings button starts the system's Wi-Fi picker by its action string.
        assertEquals("android.net.wifi.PICK_WIFI_NETWORK", picker.getAction());
        // back from the Wi-Fi settings, still not on Wi-Fi
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        settle();
        // Still off Wi-Fi after the picker, the check goes on to the out-of-range home.
        home(activity, false);
    }
}
