/*
 * Starts shopping sessions from the home screen and checks both sides of each start: the screen
 * the home activity launches, and the requests and session state that SbgServer recorded. home()
 * signs in and consumes the tutorial intent, and next() then waits for the screen started by the
 * test's own click. starts() counts start-session POSTs of one kind, so retries show as extra
 * attempts. SessionManager holds the app's copy of the session, which the assertions compare with
 * the server's copy.
 */
package com.taltelin.scanbaggo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.transport.models.wow.WoWSession;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;
import com.taltelin.scanbaggo.ui.shop.wow.views.LegalAnnouncementActivity;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWChooseShoppingTypeActivity;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWShopActivity;
import com.taltelin.scanbaggo.util.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import standin.server.SbgServer;

/**
 * J12: from the home screen the shopper starts a guided session (a list, then the guided shopping screen) or a
 * self-directed one (the bootstrap toggles downloaded, then the shopping screen); a session open on another phone
 * is offered for transfer; a start the gateway answers with 502/503 is retried once, and a start that still fails
 * shows the error.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SessionStartTest {

    /**
     * Uses the same path prefix as LoyaltyCardStart, so the request lines compared here match the
     * ones that helper sends.
     */
    private static final String API = LoyaltyCardStart.API;

    /** The shopper signs in at store TAL01: the home screen with its shopping options shown. */
    static WoWChooseShoppingTypeActivity home(String email, String password) {
        // The sign-in intent for store TAL01; every test here starts from a home screen built from
        // it.
        Intent intent = ToHome.homeIntent(email, password, "TAL01");
        WoWChooseShoppingTypeActivity home = Robolectric.buildActivity(WoWChooseShoppingTypeActivity.class, intent)
                .setup().get();
        // The options appear only after the home screen's start-up work, so the test waits for the
        // self-guided button to be visible.
        Waits.until("the shopping options", () -> home.findViewById(R.id.self_guided_button).isShown());
        // Consumes the tutorial intent, so next() and peekNextStartedActivity see only screens
        // started by a test's click.
        shadowOf(home).getNextStartedActivity();   // the first-run tutorial
        return home;
    }

    /** The next screen the home screen starts, once the server has answered. */
    private static Intent next(Activity home) {
        // Peeks inside the wait so the intent is not consumed until the wait ends.
        Waits.until("the next screen", () -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    private static long starts(String kind) {
        // Counts every attempt, retries included; the kind suffix separates guided starts from
        // loyalty-card starts.
        return SbgServer.get().receivedRequests().stream().filter(r -> r.startsWith("POST " + API + "/start-session/" + kind)).count();
    }

    private static String message(Dialog dialog) {
        // Reads the platform message view of an AlertDialog.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The server's session is the one of this phone's service engine (the device the cart calls name). */
    private static void sessionIsOnThisPhone() {
        // The server keys session state by the service engine's device address; the JSON is parsed
        // and its open flag must be true.
        String device = ScanBagGoApplication.getApplication().getSBGSvcEngine().getDeviceAddress();
        JsonObject state = JsonParser.parseString(SbgServer.get().sessionState(device)).getAsJsonObject();
        assertTrue(state.get("open").getAsBoolean());
    }

    @Test
    public void aGuidedSessionForTheChosenListOpensTheGuidedShoppingScreen() throws Exception {
        WoWChooseShoppingTypeActivity home = home("shopper@example.com", "Shop2024!");
        // The guided button starts the list chooser. The test builds that screen itself and hands
        // its result back to home, as a real return would.
        home.findViewById(R.id.guided_button).performClick();
        Intent lists = shadowOf(home).getNextStartedActivity();
        Activity chooser = Robolectric.buildActivity(
                com.taltelin.scanbaggo.ui.shop.wow.views.WoWChooseShoppingListActivity.class, lists).setup().get();
        ((RecyclerView) chooser.findViewById(R.id.wow_choose_shopping_list_rv)).getChildAt(0).performClick();
        shadowOf(home).receiveResult(lists, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

        Intent shop = next(home);
        assertEquals(WoWShopActivity.class.getName(), shop.getComponent().getClassName());
        // Exactly one guided start, with no retry.
        assertEquals(1, starts("guided"));
        sessionIsOnThisPhone();
        WoWSession session = SessionManager.getInstance().getWowSession();
        assertEquals("Weekly Groceries", session.getShoppingListName());
        // The session carries the chosen list's 5 items.
        assertEquals(5, session.getItems().size());
        // Only checks that an avatar resource id was set.
        assertTrue(session.getAvatarResourceID() > 0);   // green_apple
        WoWShopActivity guided = Robolectric.buildActivity(WoWShopActivity.class, shop).setup().get();
        // The guided screen is titled with the list name.
        assertEquals("Weekly Groceries", guided.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void aSelfDirectedSessionOpensTheShoppingScreenWithTheTogglesDownloaded() {
        WoWChooseShoppingTypeActivity home = home("family@example.com", "Family2024!");
        home.findViewById(R.id.self_guided_button).performClick();
        Intent shop = next(home);
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        // SESSION_START_KEY marks the shop screen as opened by a new start.
        assertTrue(shop.getBooleanExtra(ShopActivity.SESSION_START_KEY, false));
        // The exact request line: the OAuth engine's device address, and the loyalty number sent
        // as a UPC_A barcode from a scanned item.
        assertTrue(SbgServer.get().receivedRequests().contains(
                "POST " + API + "/start-session/loyalty-card deviceAddress="
                        + ScanBagGoApplication.getApplication().getOauthEngine().getDeviceAddress()
                        + " symbology=UPC_A addItemSource=SCANNED_ITEM barcode=412345678910"));
        sessionIsOnThisPhone();
        // The loyalty number of the start is kept in the app's session.
        assertEquals("412345678910", SessionManager.getInstance().getSession().getLoyaltyNumber());

        // the toggles came with the start: TAL01 is a store of the Visa message, which the shopping screen shows
        File toggles = new File(home.getFilesDir(), "toggle_json_string.txt");
        // The toggles are written to the app's files directory after the start, so the wait ends
        // only once the file has content; the shop screen is built after that.
        Waits.until("the bootstrap toggles", () -> toggles.length() > 0);
        ShopActivity shopping = Robolectric.buildActivity(ShopActivity.class, shop).setup().get();
        assertEquals(LegalAnnouncementActivity.class.getName(),
                shadowOf(shopping).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSessionOpenOnAnotherPhoneIsTransferredWhenTheShopperAgrees() throws Exception {
        WoWChooseShoppingTypeActivity home = home("family@example.com", "Family2024!");
        // Another device opens a session for the same loyalty number first, so the start below
        // meets an open session.
        LoyaltyCardStart.anotherPhoneSends("/start-session/loyalty-card", "412345678910");

        home.findViewById(R.id.self_guided_button).performClick();
        Waits.until("the transfer question", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The question names the store and its address.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You have a shopping session open on another device at Taltelin Vine Street, 1200 Vine Street."
                + " Do you want to transfer it to this device?", message(ask));
        // not now: the session stays on the other phone
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idles the main looper so the dismissal takes effect before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing());
        // Declining starts no screen, and the other phone's session stays open; that check matches
        // text in the state string.
        assertNull(shadowOf(home).peekNextStartedActivity());
        assertTrue(SbgServer.get().sessionState("other-phone").contains("\"open\": true"));

        home.findViewById(R.id.self_guided_button).performClick();
        // ShadowDialog keeps returning the declined dialog until a new one shows, so the wait
        // requires a different instance.
        Waits.until("the transfer question", () -> ShadowDialog.getLatestDialog() != ask
                && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent shop = next(home);
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        // The transfer request names the OAuth engine's address, while the server session below is
        // looked up by the service engine's address.
        assertTrue(SbgServer.get().receivedRequests().contains("POST " + API + "/transfer-order deviceAddress="
                + ScanBagGoApplication.getApplication().getOauthEngine().getDeviceAddress()));
        // the other phone's session (its transaction) is now this phone's
        String device = ScanBagGoApplication.getApplication().getSBGSvcEngine().getDeviceAddress();
        JsonObject state = JsonParser.parseString(SbgServer.get().sessionState(device)).getAsJsonObject();
        assertTrue(state.get("open").getAsBoolean());
        // The moved session must carry transaction number 1001 under this phone's address.
        assertEquals(1001, state.get("transactionNumber").getAsInt());
        assertEquals("412345678910", SessionManager.getInstance().getSession().getLoyaltyNumber());
    }

    @Test
    public void aStartTheGatewayRefusesIsRetriedOnceThenShowsTheError() {
        WoWChooseShoppingTypeActivity home = home("family@example.com", "Family2024!");
        // the service is down for one start: the start is tried again and the session opens
        SbgServer.get().failNextCalls("POST /start-session/loyalty-card", 1, 503);
        home.findViewById(R.id.self_guided_button).performClick();
        assertEquals(ShopActivity.class.getName(), next(home).getComponent().getClassName());
        // Two attempts: the failed one and its retry.
        assertEquals(2, starts("loyalty-card"));

        // back on a home screen, the service is down for two starts: one retry, then the error
        Intent intent = home.getIntent();
        WoWChooseShoppingTypeActivity again = Robolectric.buildActivity(WoWChooseShoppingTypeActivity.class, intent)
                .setup().get();
        Waits.until("the shopping option", () -> again.findViewById(R.id.self_guided_button).isShown());
        // Two failures with 502, so both the start and its single retry fail.
        SbgServer.get().failNextCalls("POST /start-session/loyalty-card", 2, 502);
        again.findViewById(R.id.self_guided_button).performClick();
        Waits.until("the error", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Unable to start shopping session", message(error));
        // The 2 earlier attempts plus 2 now make 4, with no third try.
        assertEquals(4, starts("loyalty-card"));
        // A failed start opens no screen.
        assertNull(shadowOf(again).peekNextStartedActivity());
    }
}
