package com.taltelin.scanbaggo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.core.ScanBagGoDialog;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWChooseShoppingTypeActivity;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.server.SbgServer;

/**
 * Ways to the loyalty-card screen and the order dialogs (J13, J17): the shopper's session is taken over by another
 * phone, the next scan is answered "session lost", the OK of that dialog resets the app (home screen with
 * {@code changeCard}), which opens the loyalty-card screen.
 */
final class LoyaltyCardStart {

    static final String API = "/scan-bag-go-enterprise-mobile-web-services/rest/mobile";

    private LoyaltyCardStart() {
    }

    /**
     * Another phone of the shopper sends the card to the call, as a phone does (form fields): "/transfer-order" takes
     * the open session over, "/start-session/loyalty-card" opens one.
     */
    static void anotherPhoneSends(String call, String card) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(SbgServer.BASE_URL + API + call).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        http.setRequestProperty("X-Forwarded-For", "TAL01");
        try (OutputStream out = http.getOutputStream()) {
            out.write(("deviceAddress=other-phone&symbology=UPC_A&barcode=" + card).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, http.getResponseCode());
        http.disconnect();
    }

    /** The phone joins the store's Wi-Fi (what ConnectivityManager then tells of the Wi-Fi network and the active one). */
    static void onWifi() {
        ConnectivityManager connectivity = (ConnectivityManager) ScanBagGoApplication.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    /** The phone leaves the Wi-Fi: mobile data only. */
    static void offWifi() {
        ConnectivityManager connectivity = (ConnectivityManager) ScanBagGoApplication.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    /** Scans the code with the shop's scan button, as the scanner returns it. */
    static void scan(ShopActivity shop, String code) {
        shadowOf(ScanBagGoApplication.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shop.findViewById(R.id.scan_button).performClick();
        ShadowActivity.IntentForResult scanner = shadowOf(shop).getNextStartedActivityForResult();
        shadowOf(shop).receiveResult(scanner.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", code).putExtra("SCAN_RESULT_FORMAT", "UPC_A"));
    }

    /** The shown ScanBagGoDialog (waits for it). */
    static ScanBagGoDialog dialog(AppCompatActivity activity) {
        Waits.until("a dialog", () -> {
            ScanBagGoDialog d = (ScanBagGoDialog) activity.getSupportFragmentManager()
                    .findFragmentByTag(ScanBagGoDialog.DIALOG_FRAGMENT_TAG);
            return d != null && d.getView() != null && d.isVisible();
        });
        ScanBagGoDialog d = (ScanBagGoDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(ScanBagGoDialog.DIALOG_FRAGMENT_TAG);
        assertNotNull(d);
        return d;
    }

    static String text(ScanBagGoDialog dialog, int id) {
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }

    static void type(ScanBagGoDialog dialog, String code) {
        ((EditText) dialog.getView().findViewById(R.id.confirmation_digits)).setText(code);
    }

    /**
     * The shopper (card 412345678903) shops in TAL01; another phone takes the session over; the next scan gets the
     * "session lost" dialog whose OK resets the app; returns the home screen's intent the shop screen started.
     */
    static Intent resetAfterTheSessionIsLost(ShopActivity shop) throws Exception {
        shadowOf(shop).clearNextStartedActivities();
        anotherPhoneSends("/transfer-order", "412345678903");
        scan(shop, "012345000010");
        ScanBagGoDialog lost = dialog(shop);
        assertEquals("Session Lost", text(lost, R.id.title));
        lost.getView().findViewById(R.id.positive).performClick();
        Waits.until("the home screen", () -> shadowOf(shop).peekNextStartedActivity() != null);
        Intent home = shadowOf(shop).getNextStartedActivity();
        assertEquals(WoWChooseShoppingTypeActivity.class.getName(), home.getComponent().getClassName());
        return home;
    }
}
