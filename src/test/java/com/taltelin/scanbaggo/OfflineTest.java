/*
 * Covers the Wi-Fi-required path of the loyalty-card screen. With Wi-Fi off, either a tap or the
 * screen's own connectivity report raises an error dialog, and its OK starts OfflineActivity for a
 * result. The second test drives one screen through an ActivityController so it can pause and
 * resume it. It counts ACTION_NETWORK_STATUS broadcasts through wifiReports to tell a fresh
 * connectivity check from none. Both tests call loginScreen first so the app is past its first
 * run.
 */
package com.taltelin.scanbaggo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.core.ScanBagGoDialog;
import com.taltelin.scanbaggo.ui.login.LoginActivity;
import com.taltelin.scanbaggo.ui.networkconnection.OfflineActivity;
import com.taltelin.scanbaggo.ui.shop.helpcontent.HelpActivity;
import com.taltelin.scanbaggo.util.NetworkUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * J27: off the store's Wi-Fi the loyalty-card screen says Wi-Fi is needed (a tap, or the connectivity task's report
 * when the screen opens) and its OK opens the offline screen (the help menu under "Offline").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OfflineTest {

    @Test
    public void withoutWifiTheOfflineScreenOpens() throws Exception {
        LoginActivity login = LoyaltyCardStartTest.loginScreen();
        // Wi-Fi goes off only after the screen exists, so the first dialog is still the reset's
        // thank-you rather than the Wi-Fi message.
        LoyaltyCardStart.offWifi();
        ScanBagGoDialog thanks = LoyaltyCardStart.dialog(login);
        thanks.getView().findViewById(R.id.positive).performClick();
        SelfDirectedStart.settle();

        ((EditText) login.findViewById(R.id.alterate_id_input)).setText("5135550101");
        login.findViewById(R.id.button_alt_id).performClick();
        ScanBagGoDialog wifi = LoyaltyCardStart.dialog(login);
        // trim lets whitespace around the title text pass; the code in brackets is the part the
        // later checks also look for.
        assertEquals("Error (100)", LoyaltyCardStart.text(wifi, R.id.title).trim());
        assertEquals(login.getString(R.string.wifi_required_message), LoyaltyCardStart.text(wifi, R.id.message));
        wifi.getView().findViewById(R.id.positive).performClick();
        ShadowActivity.IntentForResult offline = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(OfflineActivity.class.getName(), offline.intent.getComponent().getClassName());
        // The offline screen is started for a result with request code 1; the second test feeds
        // its result back through receiveResult.
        assertEquals(1, offline.requestCode);

        OfflineActivity screen = Robolectric.buildActivity(OfflineActivity.class, offline.intent).setup().get();
        assertEquals("Offline", screen.getSupportActionBar().getTitle().toString());
        AppStartTest.picture(screen, "offline.png");
        screen.findViewById(R.id.help_menu_shoppingsession).performClick();
        Intent help = shadowOf(screen).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        // Back both finishes the offline screen and sets RESULT_OK, which is the result the second
        // test delivers to the login screen.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // the screen opened again (not the first run any more): the connectivity task reports no Wi-Fi by itself
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, login.getIntent()).setup().get();
        // The connectivity report arrives asynchronously, so the dialog's message is polled until
        // it matches.
        Waits.until("the Wi-Fi message", () -> {
            ScanBagGoDialog d = LoyaltyCardStart.dialog(again);
            return LoyaltyCardStart.text(d, R.id.message).equals(again.getString(R.string.wifi_required_message));
        });
        assertTrue(LoyaltyCardStart.text(LoyaltyCardStart.dialog(again), R.id.title).contains("(100)"));
    }

    @Test
    public void theWifiIsCheckedAgainOnResumeButNotOnTheWayBackFromOfflineMode() throws Exception {
        LoyaltyCardStartTest.loginScreen();   // the first run ends there
        LoyaltyCardStart.offWifi();
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class,
                new Intent(ScanBagGoApplication.getApplication(), LoginActivity.class)).setup();
        LoginActivity login = controller.get();
        // The dialog raised as the screen opens is dismissed so the one found after resume can
        // only come from the resume.
        LoyaltyCardStart.dialog(login).dismiss();   // the report when the screen opens
        SelfDirectedStart.settle();

        // A plain pause and resume runs the Wi-Fi check again and shows the message.
        controller.pause().resume();
        ScanBagGoDialog wifi = LoyaltyCardStart.dialog(login);
        assertEquals(login.getString(R.string.wifi_required_message), LoyaltyCardStart.text(wifi, R.id.message));
        wifi.getView().findViewById(R.id.positive).performClick();
        ShadowActivity.IntentForResult offline = shadowOf(login).getNextStartedActivityForResult();
        SelfDirectedStart.settle();

        // Taken before returning from the offline screen, so the wait below needs a broadcast sent
        // by that return.
        int reports = wifiReports();
        controller.pause();
        // The result is delivered while the screen is paused, as the platform does when a started
        // activity finishes, and resume follows.
        shadowOf(login).receiveResult(offline.intent, Activity.RESULT_OK, null);
        controller.resume();
        // A new network-status broadcast proves the check ran on the way back.
        Waits.until("the Wi-Fi report", () -> wifiReports() > reports);
        SelfDirectedStart.settle();
        // Even so, no dialog sits under the shared dialog tag, so the report after returning from
        // offline mode raises no message.
        assertNull(login.getSupportFragmentManager().findFragmentByTag(ScanBagGoDialog.DIALOG_FRAGMENT_TAG));
    }

    /**
     * Counts every network-status broadcast the app has sent so far; the total is cumulative, so
     * only a rise between two reads means anything.
     */
    private static int wifiReports() {
        return (int) shadowOf(ScanBagGoApplication.getApplication()).getBroadcastIntents().stream()
                .filter(i -> NetworkUtil.ACTION_NETWORK_STATUS.equals(i.getAction())).count();
    }
}
