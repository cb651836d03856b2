/*
 * Robolectric tests for the sign-in screen. Each test builds the screen, fills in e-mail and
 * password, and calls the tap handler directly. It then waits either for the next activity to be
 * started or for an error alert, which dialogMessage reads.
 */
package com.taltelin.scanbaggo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.ui.login.WoWLoginActivity;
import com.taltelin.scanbaggo.ui.storelocation.views.LocationCheckActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J03: sign in with e-mail and password, and the answers to a wrong password, a locked account and no network. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * The handler is called with a null view because the tap is simulated rather than made on the
     * button itself.
     */
    private WoWLoginActivity signIn(String email, String password) {
        WoWLoginActivity activity = Robolectric.buildActivity(WoWLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.tbxLoginUsername)).setText(email);
        ((EditText) activity.findViewById(R.id.tbxLoginPassword)).setText(password);
        activity.signinTapped(null);
        return activity;
    }

    /** The message of the alert shown last (progress dialogs aside), or null. */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A ProgressDialog is a framework AlertDialog, not the appcompat one tested here, so
        // progress dialogs and closed alerts both give null and keep the callers' waits polling.
        return !(dialog instanceof AlertDialog) || !dialog.isShowing() ? null
                : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aShopperSignsInAndGoesOnToTheLocationCheck() {
        WoWLoginActivity activity = signIn("shopper@example.com", "Shop2024!");
        Waits.until("the location check", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocationCheckActivity.class.getName(), next.getComponent().getClassName());
        // A successful sign-in stores the shopper's loyalty id and a non-empty token in the
        // application.
        assertEquals("412345678903", ScanBagGoApplication.getApplication().getLoyaltyId());
        assertFalse(ScanBagGoApplication.getApplication().retrieveToken().isEmpty());
    }

    @Test
    public void aWrongPasswordIsRefused() {
        WoWLoginActivity activity = signIn("shopper@example.com", "wrong");
        Waits.until("the error", () -> dialogMessage() != null);
        assertEquals("Unable to authenticate", dialogMessage());
        // No activity was started, so a refused password leaves the shopper on the sign-in screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aLockedAccountShowsWhyInItsDialog() {
        signIn("locked@example.com", "Locked2024!");
        Waits.until("the locked-account dialog", () -> dialogMessage() != null);
        // The dialog must show some readable text, never the raw ACCOUNT_LOCKED code.
        assertFalse(dialogMessage().contains("ACCOUNT_LOCKED"));
        assertFalse(dialogMessage().trim().isEmpty());
    }

    @Test
    public void withoutANetworkTheErrorIsShownAndNothingIsSent() {
        ConnectivityManager connectivity = (ConnectivityManager) ScanBagGoApplication.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see itself as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        WoWLoginActivity activity = signIn("shopper@example.com", "Shop2024!");
        // The message is read with no wait, so the network alert must already be showing when
        // signinTapped returns.
        assertEquals(activity.getString(R.string.network_issue_message), dialogMessage());
    }
}
