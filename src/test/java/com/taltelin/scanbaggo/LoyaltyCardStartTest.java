/*
 * Drives the loyalty-card screen the way the app reaches it. loginScreen builds a shop, resets it,
 * lets the home screen start LoginActivity, and returns that activity with its queue of started
 * intents emptied, so each test sees only what its own taps start. Each test switches Wi-Fi on
 * through LoyaltyCardStart before building the screen. It then checks the outcome in three places:
 * on screen (dialogs, toasts, the next started activity), in SbgServer's request log, and in the
 * SessionManager session.
 */
package com.taltelin.scanbaggo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.taltelin.scanbaggo.core.ScanBagGoDialog;
import com.taltelin.scanbaggo.ui.login.LoginActivity;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWChooseShoppingTypeActivity;
import com.taltelin.scanbaggo.util.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.server.SbgServer;

/**
 * J13: the loyalty-card screen (LoginActivity), opened by the home screen when the app is reset to change the card;
 * a session started by the alternate id (a bad id gets its toast), a session open on another phone transferred.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoyaltyCardStartTest {

    @Test
    public void theAlternateIdStartsASessionAndASessionElsewhereIsTransferred() throws Exception {
        // Wi-Fi is on before loginScreen builds the screen; OfflineTest shows that a screen opened
        // off Wi-Fi gets the Wi-Fi-required dialog instead of this flow.
        LoyaltyCardStart.onWifi();
        LoginActivity login = loginScreen();
        EditText altId = login.findViewById(R.id.alterate_id_input);
        assertEquals("", altId.getText().toString());   // changing the card: nothing filled in
        // the reset's thank-you, then the form
        ScanBagGoDialog thanks = LoyaltyCardStart.dialog(login);
        assertEquals(login.getString(R.string.thankyou_forusing_sbg), LoyaltyCardStart.text(thanks, R.id.message));
        thanks.getView().findViewById(R.id.positive).performClick();
        // Lets the dismissal finish so the screenshot shows the bare form.
        SelfDirectedStart.settle();
        AppStartTest.picture(login, "loyalty-card.png");

        altId.setText("0135550101");
        login.findViewById(R.id.button_alt_id).performClick();
        // A rejected id ends in a toast, not a dialog, so the latest toast text is what carries
        // the error.
        assertEquals(login.getString(R.string.invalid_alt_id_error), ShadowToast.getTextOfLatestToast());

        // the shopper's phone number: the session is open on the other phone, the shopper transfers it here
        SelfDirectedStart.settle();   // typing the number takes a moment (the button ignores a second tap within 300 ms)
        altId.setText("5135550101");
        login.findViewById(R.id.button_alt_id).performClick();
        ScanBagGoDialog ask = LoyaltyCardStart.dialog(login);
        // The shown message is also passed as the assertion's message, so a failure prints the
        // text that actually appeared.
        assertTrue(LoyaltyCardStart.text(ask, R.id.message), LoyaltyCardStart.text(ask, R.id.message).contains("transfer"));
        ask.getView().findViewById(R.id.positive).performClick();
        // The confirm starts network calls, so the shop screen is started later; peek leaves the
        // intent queued for the next line to take.
        Waits.until("the shop screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent shop = shadowOf(login).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        // Only the transfer path sets this extra to true; the scan test below checks the opposite
        // case.
        assertTrue(shop.getBooleanExtra("sessionTransferred", false));
        // anyMatch proves each call was sent, not the order of the two; the start call comes
        // before the transfer offer in the flow above.
        assertTrue(SbgServer.get().receivedRequests().stream().anyMatch(r -> r.startsWith("POST " + LoyaltyCardStart.API + "/start-session/alternate-identifier")));
        assertTrue(SbgServer.get().receivedRequests().stream().anyMatch(r -> r.startsWith("POST " + LoyaltyCardStart.API + "/transfer-order")));
        // The session's loyalty number differs from the typed id, so this checks the value the
        // session holds after the transfer, not the text in the field.
        assertEquals("412345678903", SessionManager.getInstance().getSession().getLoyaltyNumber());
        assertTrue(login.isFinishing());
    }

    @Test
    public void theKeyboardsDoneKeySendsTheTypedId() throws Exception {
        LoyaltyCardStart.onWifi();
        LoginActivity login = loginScreen();
        LoyaltyCardStart.dialog(login).getView().findViewById(R.id.positive).performClick();   // the reset's thank-you
        SelfDirectedStart.settle();
        EditText altId = login.findViewById(R.id.alterate_id_input);
        altId.setText("5135550101");
        // Requests already logged by loginScreen's setup are skipped, so only a call sent by the
        // Done key can end the wait below.
        int before = SbgServer.get().receivedRequests().size();
        // Fires the keyboard's Done action on the field directly, without tapping button_alt_id.
        altId.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Waits.until("the start-session call", () -> SbgServer.get().receivedRequests().stream().skip(before)
                .anyMatch(r -> r.startsWith("POST " + LoyaltyCardStart.API + "/start-session/alternate-identifier")));
    }

    @Test
    public void aScannedLoyaltyCardStartsASession() throws Exception {
        LoyaltyCardStart.onWifi();
        LoginActivity login = loginScreen();
        // With these permissions granted, the scan button starts the scanner instead of asking for
        // them.
        shadowOf(login.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        login.findViewById(R.id.scan_loyalty_card).performClick();
        // The scanner is started for a result, and its intent is needed below to route the scan
        // back to this screen.
        org.robolectric.shadows.ShadowActivity.IntentForResult scanner = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(com.taltelin.scanbaggo.ui.scanner.ui.SbgScannerActivity.class.getName(), scanner.intent.getComponent().getClassName());
        // Emptied so the wait below can only be ended by the shop screen.
        shadowOf(login).clearNextStartedActivities();
        // Hands the screen a successful scan, with both the code and its barcode format, as if the
        // scanner had returned them.
        shadowOf(login).receiveResult(scanner.intent, android.app.Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "412345678910").putExtra("SCAN_RESULT_FORMAT", "UPC_A"));
        Waits.until("the shop screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent shop = shadowOf(login).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        // The default is true, so a missing extra fails this check just as a true one would.
        assertFalse(shop.getBooleanExtra("sessionTransferred", true));
        // The loyalty-card start call must carry the scanned number in its request.
        assertTrue(SbgServer.get().receivedRequests().stream().anyMatch(r -> r.startsWith("POST " + LoyaltyCardStart.API
                + "/start-session/loyalty-card") && r.contains("412345678910")));
        assertEquals("412345678910", SessionManager.getInstance().getSession().getLoyaltyNumber());
    }

    /** The way the app opens the loyalty-card screen: the app is reset to change the card. */
    static LoginActivity loginScreen() throws Exception {
        // A running shop for the store code given; the reset below starts from it.
        ShopActivity shop = SelfDirectedStart.shop("TAL01");
        // Returns the intent the reset would start for the home screen, rather than starting it.
        Intent homeIntent = LoyaltyCardStart.resetAfterTheSessionIsLost(shop);
        WoWChooseShoppingTypeActivity home = Robolectric.buildActivity(WoWChooseShoppingTypeActivity.class, homeIntent)
                .setup().get();
        // On setup, the home screen starts the loyalty-card screen by itself.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        shadowOf(login).clearNextStartedActivities();   // the shop's scanner, the first-run tour
        return login;
    }
}
