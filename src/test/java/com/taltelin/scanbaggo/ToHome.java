package com.taltelin.scanbaggo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.EditText;

import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.ui.login.WoWLoginActivity;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWChooseShoppingTypeActivity;
import com.taltelin.scanbaggo.ui.storelocation.views.LocationCheckActivity;
import com.taltelin.scanbaggo.util.SharedPreferencesUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.SbgServer;

/**
 * The way to the home screen: the launcher's sign-in form, the location check (the phone on the store's Wi-Fi, the
 * location permission denied, so the in-store Wi-Fi lookup finds the store; or off every Wi-Fi, out of range) and
 * the home screen with the intent the location check starts it with.
 */
final class ToHome {

    private ToHome() {
    }

    /** Signs in and finds the store: the intent of the home screen. storeAlias null: the phone is in no store. */
    static Intent homeIntent(String email, String password, String storeAlias) {
        ScanBagGoApplication app = ScanBagGoApplication.getApplication();
        SharedPreferencesUtil.setBoolean("LOCATION_FIRST_TIME", false);   // found before: no welcome panel
        if (storeAlias != null) {
            SbgServer.get().setLocationStore(storeAlias);
            ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
            shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        }
        Waits.until("the store list", () -> new File(app.getFilesDir(), "json_string.txt").length() > 0);
        WoWLoginActivity login = Robolectric.buildActivity(WoWLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.tbxLoginUsername)).setText(email);
        ((EditText) login.findViewById(R.id.tbxLoginPassword)).setText(password);
        login.signinTapped(null);
        Waits.until("the location check", () -> shadowOf(login).peekNextStartedActivity() != null);

        LocationCheckActivity check = Robolectric.buildActivity(LocationCheckActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        check.findViewById(R.id.ctn_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        shadowOf(check).getNextStartedActivity();   // the system's permission screen
        check.onRequestPermissionsResult(21, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_DENIED});
        if (storeAlias == null) {
            // off Wi-Fi: the shopper opens the Wi-Fi settings and comes back without joining one
            passTime("the Wi-Fi panel", () -> check.findViewById(R.id.setting_button).isShown());
            check.findViewById(R.id.setting_button).performClick();
            passTime("the Wi-Fi settings", () -> shadowOf(check).peekNextStartedActivity() != null);
            shadowOf(check).receiveResult(shadowOf(check).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        }
        passTime("the home screen", () -> shadowOf(check).peekNextStartedActivity() != null);
        Intent home = shadowOf(check).getNextStartedActivity();
        assertEquals(WoWChooseShoppingTypeActivity.class.getName(), home.getComponent().getClassName());
        return home;
    }

    /** Runs the main looper with its clock moving (delayed work runs) while the server answers. */
    static void passTime(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
