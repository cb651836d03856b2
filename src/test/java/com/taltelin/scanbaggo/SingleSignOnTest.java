/*
 * Robolectric tests of signing in through an installed banner app. Each test starts the sign-in
 * screen and plays the banner app's side by feeding activity results back to the screen. It then
 * checks the next screen, the stored loyalty id and token, and the requests SbgServer received.
 * The @Before step registers the banner package with two activities and their intent filters, so
 * the screen's intents resolve to it; bannerAccount puts an account holding a server-issued token
 * into the shadow AccountManager. Helpers follow the screen's order: bannerAnswers takes the
 * status request (request code 1) before prompt and answerPrompt look at the dialog.
 */
package com.taltelin.scanbaggo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.ui.login.WoWLoginActivity;
import com.taltelin.scanbaggo.ui.storelocation.views.LocationCheckActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.server.SbgServer;

/**
 * J05: single sign-on through an installed banner app. The sign-in screen asks the banner app whether its user is
 * signed in, offers to use that account, and signs in with the token of the banner app's AccountManager account; or,
 * without an account yet, sends the shopper to the banner app's sign-in page first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SingleSignOnTest {

    /**
     * Package of the banner app; startedForResult requires every intent started for a result to
     * resolve to an activity of this package.
     */
    private static final String BANNER = "com.taltelin.mobile";
    /**
     * Account type of the banner app's accounts; bannerAccount and the permission test create
     * accounts of this type.
     */
    private static final String ACCOUNT_TYPE = "com.taltelin.auth.sso";
    /**
     * Token type under which bannerAccount stores the token; the first test passes only if the
     * token set under this type ends up in app.retrieveToken().
     */
    private static final String TOKEN_TYPE = "OAuth_Access_Token_Only";

    private final ScanBagGoApplication app = ScanBagGoApplication.getApplication();
    /**
     * The AccountManager the tests fill through its Robolectric shadow: accounts, authenticators
     * and tokens.
     */
    private final AccountManager accounts = AccountManager.get(app);

    /** The Taltelin app: its SSO status screen (the IS_USER_AUTHENTICATED action) and its sign-in page (taltelin://sso). */
    @Before
    public void installTheBannerApp() {
        // The package is installed first so the activities added below belong to an installed app.
        install(BANNER);
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        ComponentName status = new ComponentName(BANNER, BANNER + ".sso.SsoStatusActivity");
        packages.addActivityIfNotPresent(status);
        // CATEGORY_DEFAULT is needed because resolveActivity with MATCH_DEFAULT_ONLY, as in
        // startedForResult, only matches filters that carry it.
        IntentFilter statusFilter = new IntentFilter(BANNER + ".action.IS_USER_AUTHENTICATED");
        statusFilter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(status, statusFilter);

        ComponentName signIn = new ComponentName(BANNER, BANNER + ".sso.SsoSignInActivity");
        packages.addActivityIfNotPresent(signIn);
        IntentFilter signInFilter = new IntentFilter(Intent.ACTION_VIEW);
        signInFilter.addCategory(Intent.CATEGORY_DEFAULT);
        signInFilter.addCategory(Intent.CATEGORY_BROWSABLE);
        signInFilter.addDataScheme("taltelin");
        signInFilter.addDataAuthority("sso", null);
        packages.addIntentFilterForActivity(signIn, signInFilter);
    }

    /**
     * Registers a package with no activities; used for the banner app and, in the last test, for a
     * second banner package so that two are installed.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The shopper signed in to the banner app: its account holds the token its sign-in service issued. */
    private String bannerAccount(String email) {
        Account account = new Account(email, ACCOUNT_TYPE);
        shadowOf(accounts).addAccount(account);
        String token = SbgServer.get().bannerAppSignIn(email);
        accounts.setAuthToken(account, TOKEN_TYPE, token);
        return token;
    }

    /** The next intent started for a result: it must reach a screen of the banner app. */
    private IntentForResult startedForResult(Activity activity, int requestCode) {
        // A start for a result is recorded in both of the shadow's queues; popping it here and
        // again below keeps the plain queue in step, so later nextScreen calls see only what comes
        // after it.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("an intent for the banner app", started);
        assertTrue(started.intent.filterEquals(shadowOf(activity).getNextStartedActivity()));
        assertEquals(requestCode, started.requestCode);
        // An intent that resolves nowhere makes resolveActivity return null, and this line then
        // throws a NullPointerException instead of failing the assertion.
        assertEquals(BANNER, app.getPackageManager()
                .resolveActivity(started.intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.packageName);
        return started;
    }

    /** The banner app answers whether its user is signed in. */
    private void bannerAnswers(WoWLoginActivity login, boolean signedIn) {
        // Request code 1 is the status question; the banner sign-in page uses 0, as the second
        // test checks.
        IntentForResult asked = startedForResult(login, 1);
        assertEquals(BANNER + ".action.IS_USER_AUTHENTICATED", asked.intent.getAction());
        assertEquals(BANNER, asked.intent.getPackage());
        // Plays the status screen finishing with RESULT_OK; the boolean extra
        // EXTRA_IS_USER_AUTHENTICATED carries the yes or no.
        shadowOf(login).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putExtra("EXTRA_IS_USER_AUTHENTICATED", signedIn));
        Waits.until("the answer", () -> true);
    }

    /**
     * Null unless the latest dialog is an AlertDialog still showing, so tests can assert that no
     * prompt is up after a no answer or a click.
     */
    private static AlertDialog prompt() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    /** The sign-in screen fetches the account's token half a second after it is told to. */
    private static void halfASecondLater() {
        // First runs what is already queued, such as the click's work, then moves the paused main
        // looper 500 ms on so the delayed token fetch runs.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void answerPrompt(int button) {
        AlertDialog prompt = prompt();
        assertNotNull("the SSO prompt", prompt);
        prompt.getButton(button).performClick();
        halfASecondLater();
    }

    @Test
    public void aShopperSignedInToTheBannerAppSignsInWithItsAccount() throws Exception {
        // The account exists before the sign-in screen starts, so a yes can use it at once.
        String token = bannerAccount("family@example.com");
        WoWLoginActivity login = StaySignedInTest.start();
        bannerAnswers(login, true);

        AlertDialog prompt = prompt();
        assertNotNull(prompt);
        // The message is the sso_login_message string filled with the banner name Taltelin.
        assertEquals(login.getString(R.string.sso_login_message, "Taltelin"),
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        picture(prompt, "sso-prompt.png");
        answerPrompt(DialogInterface.BUTTON_POSITIVE);

        // A sign-in with the account's token leads to the location check.
        StaySignedInTest.nextScreen(login, LocationCheckActivity.class);
        assertEquals("412345678910", app.getLoyaltyId());
        assertEquals(token, app.retrieveToken());
        // No request went to /oauth/v2/token, the path StaySignedInTest counts as a sign-in: the
        // token came from the account.
        assertTrue(SbgServer.get().receivedRequests().stream().noneMatch(r -> r.contains("/oauth/v2/token")));
    }

    @Test
    public void withoutAnAccountTheBannerAppSignsTheShopperInFirst() {
        // No account has been added yet, so after the yes the screen has no token to fetch and
        // opens the banner app's sign-in page instead.
        WoWLoginActivity login = StaySignedInTest.start();
        bannerAnswers(login, true);
        answerPrompt(DialogInterface.BUTTON_POSITIVE);

        IntentForResult signInPage = startedForResult(login, 0);
        assertEquals(Intent.ACTION_VIEW, signInPage.intent.getAction());
        assertEquals("taltelin://sso?appId=scanbaggo&returnUrl=scanbaggo://com.taltelin.scanbaggo",
                signInPage.intent.getDataString());

        // the banner app signs the shopper in, which adds its account, and returns
        bannerAccount("shopper@example.com");
        // The result carries no data intent, so the screen has to find the account that was just
        // added.
        shadowOf(login).receiveResult(signInPage.intent, Activity.RESULT_OK, null);
        halfASecondLater();

        StaySignedInTest.nextScreen(login, LocationCheckActivity.class);
        assertEquals("412345678903", app.getLoyaltyId());
    }

    @Test
    public void anAccountWaitingForTheShoppersPermissionSignsInOnceItIsGranted() {
        // An authenticator for the type and an account with no token; the next started activity is
        // then the permission screen.
        shadowOf(accounts).addAuthenticator(ACCOUNT_TYPE);
        Account account = new Account("shopper@example.com", ACCOUNT_TYPE);
        shadowOf(accounts).addAccount(account);
        // launch keeps the controller so the test can pause and resume the screen later.
        ActivityController<WoWLoginActivity> controller = StaySignedInTest.launch();
        WoWLoginActivity login = controller.get();
        bannerAnswers(login, true);
        answerPrompt(DialogInterface.BUTTON_POSITIVE);

        // the account manager asks the shopper to allow the access
        Waits.until("the permission screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        // The permission screen is popped, and no token is stored while access is pending.
        assertNotNull(shadowOf(login).getNextStartedActivity());
        assertNull(app.retrieveToken());

        // With a token now in place, a pause and resume, as when the shopper comes back from the
        // permission screen, leads the screen on to sign in.
        accounts.setAuthToken(account, TOKEN_TYPE, SbgServer.get().bannerAppSignIn("shopper@example.com"));
        controller.pause().resume();
        StaySignedInTest.nextScreen(login, LocationCheckActivity.class);
        assertEquals("412345678903", app.getLoyaltyId());
    }

    @Test
    public void theShopperIsAskedOnceTheBannerAppReportsASignedInUser() {
        // two banner apps: none is chosen and none is asked
        install(BANNER + ".dillons");
        WoWLoginActivity login = StaySignedInTest.start();
        assertNull(shadowOf(login).getNextStartedActivityForResult());
        // Removed again so the rest of the test sees a single banner app.
        shadowOf(app.getPackageManager()).removePackage(BANNER + ".dillons");

        // the banner app's user is not signed in: no prompt, and the next start asks again
        login = StaySignedInTest.start();
        bannerAnswers(login, false);
        assertNull(prompt());

        login = StaySignedInTest.start();
        bannerAnswers(login, true);
        // No is an answer too: the prompt closes and nothing is started.
        answerPrompt(DialogInterface.BUTTON_NEGATIVE);
        assertNull(prompt());
        // Waits half a second so a delayed start would have shown up.
        StaySignedInTest.aMomentLater();
        assertNull(shadowOf(login).getNextStartedActivity());

        // answered: the next start neither asks the banner app nor signs in
        login = StaySignedInTest.start();
        StaySignedInTest.aMomentLater();
        assertNull(shadowOf(login).getNextStartedActivity());
        // The username field is visible and no profile request was made, so no sign-in was
        // attempted.
        assertTrue(login.findViewById(R.id.tbxLoginUsername).isShown());
        assertFalse(SbgServer.get().receivedRequests().stream().anyMatch(r -> r.contains("/userProfile")));
    }

    /** Saves what the dialog shows under target/screens. */
    static void picture(Dialog dialog, String name) throws Exception {
        // Runs pending layout and drawing so the decor view has its final size.
        shadowOf(Looper.getMainLooper()).idle();
        View view = dialog.getWindow().getDecorView();
        // createBitmap throws IllegalArgumentException when the width or height is zero, as for a
        // dialog not yet laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The directory path is relative to the test run's working directory; mkdirs reports
        // failure only by its result, so the stream below would throw.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
