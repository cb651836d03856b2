/*
 * Puts status messages into a session's queue on SbgServer and triggers the shop's polling through
 * ShopMessages.postAndPoll. Each test then checks the dialog or screen that each status produces,
 * and what follows the shopper's answer. dialogTitled finds the shown dialog by its title, and tap
 * presses a button by its id. Requests are read back as "METHOD path params" lines. A count taken
 * before an action lets a check skip the earlier requests and look only at those that follow the
 * action.
 */
package com.taltelin.scanbaggo;

import static com.taltelin.scanbaggo.ShopMessages.dialogTitled;
import static com.taltelin.scanbaggo.ShopMessages.message;
import static com.taltelin.scanbaggo.ShopMessages.postAndPoll;
import static com.taltelin.scanbaggo.ShopMessages.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.taltelin.scanbaggo.core.ScanBagGoDialog;
import com.taltelin.scanbaggo.tasks.CancelOrderTask;
import com.taltelin.scanbaggo.ui.laneintercept.LaneInterceptDetailsActivity;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWChooseShoppingTypeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import standin.server.SbgServer;

/**
 * J19: what the shop's message polling (GET /message every 270 s) shows when a terminal posts to the session's
 * queue: the session-timeout question (renew or end), terminal and scale errors, a checkout cancelled at the terminal,
 * and the attendants-busy lane intercept screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ServerMessagesTest {

    /**
     * Path prefix of the REST calls as they appear in the recorded request lines; the startsWith
     * checks below prepend the method to it.
     */
    private static final String API = "/scan-bag-go-enterprise-mobile-web-services/rest/mobile";

    @Test
    public void aSessionAboutToTimeOutIsRenewedOrEnded() throws Exception {
        // The shop opens with a milk scanned, so the session has a cart.
        ShopActivity shop = ShopMessages.shopWith("012345000010");

        postAndPoll(shop, "{\"status\":\"NOTIFICATION_TIMEOUT_PENDING\"}");
        ScanBagGoDialog pending = dialogTitled(shop, "Are You Still Shopping?");
        ShopMessages.picture(pending, "timeout-pending.png");
        // Counting before the answer lets the wait skip earlier cart-list calls, so only a call
        // made after Yes proves the renewal.
        int before = SbgServer.get().receivedRequests().size();
        tap(pending, R.id.positive, "Yes");
        Waits.until("the renewing cart call", () -> SbgServer.get().receivedRequests().stream().skip(before)
                .anyMatch(r -> r.startsWith("GET " + API + "/cart-list")));
        assertFalse(shop.isFinishing());

        postAndPoll(shop, "{\"status\":\"NOTIFICATION_TIMEOUT_PENDING\"}");
        // A second pending notice, answered No this time: the order is cancelled and the shop
        // finishes.
        tap(dialogTitled(shop, "Are You Still Shopping?"), R.id.cancel, "No");
        Waits.until("the shop closes", shop::isFinishing);
        assertTrue(SbgServer.get().receivedRequests().stream().anyMatch(r -> r.startsWith("POST " + API + "/cancel-order")));
        Intent home = shadowOf(shop).getNextStartedActivity();
        assertEquals(WoWChooseShoppingTypeActivity.class.getName(), home.getComponent().getClassName());
        // The goodbye text reaches the home screen as the CancelOrderTask.DIALOG_TEXT extra.
        assertEquals("Thank you for using Scan Bag Go!", home.getStringExtra(CancelOrderTask.DIALOG_TEXT));
    }

    @Test
    public void terminalErrorsAreShownAndACancelledCheckoutLeavesTheShop() throws Exception {
        ShopActivity shop = ShopMessages.shopWith("012345000010");

        // TERMINAL_ERROR carries its own message, which is shown word for word under the generic
        // Attention title.
        postAndPoll(shop, "{\"status\":\"TERMINAL_ERROR\",\"message\":\"Terminal 1 is out of paper.\"}");
        ScanBagGoDialog error = dialogTitled(shop, "Attention");
        assertEquals("Terminal 1 is out of paper.", message(error));
        ShopMessages.picture(error, "terminal-error.png");
        tap(error, R.id.positive, "OK");

        // The scale status carries no message; the title and text come from the app.
        postAndPoll(shop, "{\"status\":\"PRODUCE_SCALE_TERMINAL_NOT_READY\"}");
        ScanBagGoDialog scale = dialogTitled(shop, "Scale Not Ready");
        assertEquals("The scale is not ready yet. Please wait a moment and try again.", message(scale));
        tap(scale, R.id.positive, "OK");

        postAndPoll(shop, "{\"status\":\"CHECKOUT_CANCELLED\"}");
        // dialogSaying matches both the title and the message.
        ScanBagGoDialog cancelled = ShopMessages.dialogSaying(shop, "Checkout", "Thank you for using Scan Bag Go!");
        tap(cancelled, R.id.positive, "OK");
        Waits.until("the shop closes", shop::isFinishing);
        Intent home = shadowOf(shop).getNextStartedActivity();
        assertEquals(WoWChooseShoppingTypeActivity.class.getName(), home.getComponent().getClassName());
        // A checkout cancelled at the terminal passes the SHOW_DIALOG flag home, not a goodbye
        // text extra.
        assertTrue(home.getBooleanExtra(CancelOrderTask.SHOW_DIALOG, false));
    }

    @Test
    public void attendantsBusyOpensTheLaneInterceptScreen() throws Exception {
        // the wine needs an associate's check: one exception item
        ShopActivity shop = ShopMessages.shopWith("012345000010", "012345000102");

        // terminalNumber 3 reappears later in the lane screen's terminal field.
        postAndPoll(shop, "{\"status\":\"CHECKOUT_ATTENDANTS_BUSY\",\"terminalNumber\":3}");
        // The lane screen is started in answer to the poll, so the test waits until its intent is
        // queued.
        Waits.until("the lane intercept screen", () -> shadowOf(shop).peekNextStartedActivity() != null);
        Intent lane = shadowOf(shop).getNextStartedActivity();
        assertEquals(LaneInterceptDetailsActivity.class.getName(), lane.getComponent().getClassName());

        // polling stops: no poll follows
        int before = SbgServer.get().receivedRequests().size();
        // Advances the main looper by two polling intervals, enough for at least one poll if
        // polling still ran; the short sleep gives request threads time to reach the server before
        // the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ShopActivity.DEFAULT_POLLING_INTERVAL * 2));
        Thread.sleep(300);
        assertFalse(SbgServer.get().receivedRequests().stream().skip(before).anyMatch(r -> r.contains("/message")));

        // The lane screen is built from the intent the shop started, so its fields come from the
        // extras the shop put there.
        LaneInterceptDetailsActivity screen = Robolectric.buildActivity(LaneInterceptDetailsActivity.class, lane)
                .setup().get();
        screen.findViewById(R.id.order_details_btn).performClick();
        assertEquals("3", ShopMessages.text(screen.getWindow().getDecorView(), R.id.terminal_id_value));
        // One exception item, the wine that needs an associate's check.
        assertEquals("1", ShopMessages.text(screen.getWindow().getDecorView(), R.id.no_exceptions_value));
        String transaction = ShopMessages.text(screen.getWindow().getDecorView(), R.id.transaction_id_value);
        // The transaction id shown must appear in the server's current session state.
        assertTrue(SbgServer.get().sessionState("current").contains(transaction));
        SelfDirectedStart.settle();
        AppStartTest.picture(screen, "lane-intercept.png");

        // Confirming on the lane screen starts the home screen with store_found set and finishes
        // the lane screen.
        screen.findViewById(R.id.validation_confirmation).performClick();
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(WoWChooseShoppingTypeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("store_found", false));
        assertTrue(screen.isFinishing());
    }
}
