/*
 * Robolectric tests of staying signed in. signIn types credentials into the sign-in form and
 * stores a token. A fresh start of the launcher activity must then reach the location check with
 * one more /userProfile request and no new /oauth/v2/token request. Signing out from the drawer or
 * the profile, or holding a token the server no longer accepts, must leave the form in place.
 * Request counts read from SbgServer before and after a step are the main evidence. launch, start,
 * nextScreen and aMomentLater are static and also used by SingleSignOnTest.
 */
package com.taltelin.scanbaggo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;

import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.transport.models.wow.HomeOnBoardingData;
import com.taltelin.scanbaggo.ui.login.WoWLoginActivity;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWChooseShoppingTypeActivity;
import com.taltelin.scanbaggo.ui.storelocation.views.LocationCheckActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.server.SbgServer;

/**
 * J04: the token of a sign-in signs in again on the next start; signing out from the home screen's drawer or from
 * the profile deletes it and goes back to the sign-in form, and the next start stays on the form.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StaySignedInTest {

    private final ScanBagGoApplication app = ScanBagGoApplication.getApplication();

    /** A start of the app: the launcher activity by its launcher intent. */
    static ActivityController<WoWLoginActivity> launch() {
        // A MAIN/LAUNCHER intent with an explicit class, as a tap on the launcher icon sends;
        // setup takes the activity through create, start, resume and visible.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), WoWLoginActivity.class.getName());
        return Robolectric.buildActivity(WoWLoginActivity.class, launcher).setup();
    }

    /**
     * Drops the controller; callers that need to pause or resume later use launch.
     */
    static WoWLoginActivity start() {
        return launch().get();
    }

    /**
     * Waits until the activity has started something, then pops the first started intent and
     * checks its class, so any earlier unrelated start fails the check.
     */
    static Intent nextScreen(Activity activity, Class<? extends Activity> expected) {
        Waits.until(expected.getSimpleName(), () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // getComponent is null for an implicit intent, and this line would then throw.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Half a second of the app's own pace, for what must not happen (a request, a next screen). */
    static void aMomentLater() {
        // Measured in real time, not on the looper's paused clock: the condition only turns true
        // once 500 ms of wall time have passed.
        long end = System.currentTimeMillis() + 500;
        Waits.until("a moment", () -> System.currentTimeMillis() > end);
    }

    /**
     * Counts the received requests whose text contains the path; tests compare counts before and
     * after a step, e.g. profiles + 1 after a start with a stored token.
     */
    private static long count(String request) {
        return SbgServer.get().receivedRequests().stream().filter(r -> r.contains(request)).count();
    }

    private void signIn() {
        WoWLoginActivity form = start();
        ((EditText) form.findViewById(R.id.tbxLoginUsername)).setText("shopper@example.com");
        ((EditText) form.findViewById(R.id.tbxLoginPassword)).setText("Shop2024!");
        // The button handler is called directly, with no view.
        form.signinTapped(null);
        nextScreen(form, LocationCheckActivity.class);
        assertNotNull(app.retrieveToken());
    }

    /** Signed in, then home, as the location check opens it when no store is in range. */
    private WoWChooseShoppingTypeActivity signInAndGoHome() {
        signIn();
        // The extras mirror how the location check opens home when no store is in range, with
        // store_found false; the flags match those signedOut expects on the sign-in intent.
        Intent home = new Intent(app, WoWChooseShoppingTypeActivity.class)
                .putExtra("home_store_data", new HomeOnBoardingData(false, true, false, null))
                .putExtra("store_found", false)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return Robolectric.buildActivity(WoWChooseShoppingTypeActivity.class, home).setup().get();
    }

    /** The sign-out confirmation on screen. */
    private static AlertDialog confirmation(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails unless the latest dialog is an AlertDialog on screen that shows the
        // logout_confirmation text.
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        assertEquals(activity.getString(R.string.logout_confirmation),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return (AlertDialog) dialog;
    }

    private static void answer(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        Waits.until("the answer", () -> true);
    }

    /** The sign-in screen the sign-out opened, then the next start: both stay on the form. */
    private void signedOut(Activity from) {
        // The sign-out may start several screens; the loop pops them all and keeps the last one
        // aimed at the sign-in screen.
        Intent signIn = null;
        for (Intent started = shadowOf(from).getNextStartedActivity(); started != null;
                started = shadowOf(from).getNextStartedActivity()) {
            if (WoWLoginActivity.class.getName().equals(started.getComponent().getClassName())) {
                signIn = started;
            }
        }
        assertNotNull("the sign-in screen", signIn);
        // Only the two flag bits are compared, so any other flags on the intent do not matter.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP,
                signIn.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        assertNull(app.retrieveToken());

        // Profile requests counted before both starts, so a sign-in attempt by either screen would
        // raise the count.
        long profiles = count("/userProfile");
        // The sign-in screen built from the exact intent the sign-out started, then a fresh
        // launcher start; neither may move on or fetch a profile.
        WoWLoginActivity form = Robolectric.buildActivity(WoWLoginActivity.class, signIn).setup().get();
        WoWLoginActivity nextStart = start();
        aMomentLater();
        assertNull(shadowOf(form).getNextStartedActivity());
        assertNull(shadowOf(nextStart).getNextStartedActivity());
        assertEquals(profiles, count("/userProfile"));
        assertTrue(nextStart.findViewById(R.id.tbxLoginUsername).isShown());
    }

    @Test
    public void theNextStartSignsInWithTheStoredTokenWithoutTyping() throws Exception {
        signIn();
        // Counts taken after the first sign-in; the next start must add one profile request and no
        // token request.
        long signIns = count("/oauth/v2/token");
        long profiles = count("/userProfile");

        WoWLoginActivity nextStart = start();
        AppStartTest.picture(nextStart, "stay-signed-in.png");
        nextScreen(nextStart, LocationCheckActivity.class);
        assertEquals(signIns, count("/oauth/v2/token"));
        assertEquals(profiles + 1, count("/userProfile"));
        // The username field stays empty: the sign-in used the stored token, not typed text.
        assertEquals("", ((EditText) nextStart.findViewById(R.id.tbxLoginUsername)).getText().toString());
        assertEquals("412345678903", app.getLoyaltyId());
    }

    @Test
    public void signingOutFromTheHomeDrawerDeletesTheToken() throws Exception {
        WoWChooseShoppingTypeActivity home = signInAndGoHome();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // The false argument skips the animation.
        drawer.openDrawer(Gravity.START, false);
        Waits.until("the drawer", () -> drawer.isDrawerOpen(Gravity.START));
        TextView signOut = home.findViewById(R.id.logout_profile);
        assertTrue(signOut.isShown());
        AppStartTest.picture(home, "home-drawer.png");

        signOut.performClick();
        SingleSignOnTest.picture(confirmation(home), "sign-out.png");
        // The dialog is fetched again, so the check also runs after the picture: it is still
        // showing and shows the sign-out message.
        answer(confirmation(home), DialogInterface.BUTTON_NEGATIVE);
        assertNotNull("No keeps the shopper signed in", app.retrieveToken());
        assertFalse(home.isFinishing());

        signOut.performClick();
        answer(confirmation(home), DialogInterface.BUTTON_POSITIVE);
        // Yes finishes home before signedOut checks the sign-in screen.
        assertTrue(home.isFinishing());
        signedOut(home);
    }

    @Test
    public void signingOutFromTheProfileDeletesTheToken() throws Exception {
        WoWChooseShoppingTypeActivity home = signInAndGoHome();
        home.findViewById(R.id.icon_layout).performClick();
        Waits.until("the profile", () -> home.findViewById(R.id.wow_profile_logout) != null
                && home.findViewById(R.id.wow_profile_logout).isShown());
        // The loyalty id 412345678903 appears as six asterisks and then its last four digits.
        assertEquals("******8903", ((TextView) home.findViewById(R.id.wow_profile_loyaltyID)).getText().toString());
        AppStartTest.picture(home, "profile.png");

        home.findViewById(R.id.wow_profile_logout).performClick();
        answer(confirmation(home), DialogInterface.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
        signedOut(home);
    }

    @Test
    public void aTokenTheServerNoLongerKnowsIsDeletedAndTheFormStays() {
        signIn();
        SbgServer.get().reset(); // the server forgets its tokens, as when they expire

        WoWLoginActivity nextStart = start();
        // The stored token is rejected on this start, so the error dialog appears and the token is
        // deleted.
        Waits.until("the error", () -> "Unable to authenticate".equals(SignInTest.dialogMessage()));
        assertNull(app.retrieveToken());
        assertNull(shadowOf(nextStart).getNextStartedActivity());
        // The form shows its empty username field with the Enter Email hint.
        assertEquals("Enter Email", ((EditText) nextStart.findViewById(R.id.tbxLoginUsername)).getHint().toString());

        WoWLoginActivity another = start();
        aMomentLater();
        assertNull(shadowOf(another).getNextStartedActivity());
        // Exactly one profile request is in the server's log: another's start, with no token left,
        // made none.
        assertEquals(1, count("/userProfile"));
    }
}
