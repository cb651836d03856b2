/*
 * Robolectric tests of the scale flows on the shop screen, with the server's status messages fed
 * in through ShopMessages.postAndPoll. Each test reaches a scale by answering a
 * CHECKOUT_TERMINAL_NOT_READY status: it taps "Scan Terminal Code", then hands a scale code to the
 * scanner the screen started. atTheScale does this with assertions for the produce scale, and
 * toScale without them for the advantage scale. The outcome is checked through dialog titles and
 * texts, the requests SbgServer recorded, its "current" session state and, at the end, the receipt
 * rows.
 */
package com.taltelin.scanbaggo;

import static com.taltelin.scanbaggo.ShopMessages.dialog;
import static com.taltelin.scanbaggo.ShopMessages.dialogSaying;
import static com.taltelin.scanbaggo.ShopMessages.dialogTitled;
import static com.taltelin.scanbaggo.ShopMessages.message;
import static com.taltelin.scanbaggo.ShopMessages.poll;
import static com.taltelin.scanbaggo.ShopMessages.postAndPoll;
import static com.taltelin.scanbaggo.ShopMessages.receipt;
import static com.taltelin.scanbaggo.ShopMessages.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.taltelin.scanbaggo.core.ScanBagGoDialog;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import standin.server.SbgServer;

/**
 * J18: bananas (sold by weight) are in the cart; the shopper scans the produce scale's code (the retrieve scan the
 * terminal's "Ready to Check Out" dialog opens), places them on the scale, and confirms or rejects the weight the
 * scale reports; a timed-out scale session is kept going or cancelled.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScaleTest {

    private static final String BANANAS = "012345000072";
    private static final String APPLES = "012345000089";
    /**
     * A request line starts with its method and path, so requested() can match one endpoint by
     * putting this prefix before it.
     */
    private static final String API = "POST /scan-bag-go-enterprise-mobile-web-services/rest/mobile";

    /**
     * The confirm text works from the reported weight "2.5": 2.5 × 0.59 = 1.475 per the price per
     * lb, and the dialog and receipt both show $1.47.
     */
    @Test
    public void aConfirmedWeightPricesTheBananasInTheReceipt() throws Exception {
        ShopActivity shop = atTheScale(BANANAS);

        postAndPoll(shop, "{\"status\":\"PRODUCE_SCALE_CONFIRM_ITEM_PRICE_WEIGHT\",\"weight\":\"2.5\"}");
        ScanBagGoDialog confirm = dialogTitled(shop, "Confirm Weight and Price");
        assertEquals("Bananas\nWeight: 2.50 lb\nPrice per lb: $0.59\nTotal: $1.47\n\nIs this correct?", message(confirm));
        ShopMessages.picture(confirm, "scale-confirm-weight.png");
        tap(confirm, R.id.positive, "Confirm");

        // no unweighed item is left: the scale session ends, OK reloads the cart
        ScanBagGoDialog ended = dialogTitled(shop, "Remove All Items");
        // The confirm request is checked once "Remove All Items" is up, since that dialog follows
        // the confirm tap.
        assertTrue(requested(API + "/produce-scale/confirm-weight"));
        tap(ended, R.id.positive, "OK");
        ShopMessages.until("the weighed bananas", () -> receipt(shop).equals(List.of("Bananas | 2.50 LB | $1.47")));
    }

    /**
     * Two items go to the scale, so the session goes on after the first item is settled and ends
     * only after the second.
     */
    @Test
    public void aRejectedWeightIsKeptOrRemoved() throws Exception {
        ShopActivity shop = atTheScale(BANANAS, APPLES);

        // the bananas' weight is rejected, but the shopper keeps them: the weight is confirmed, the apples are next
        postAndPoll(shop, "{\"status\":\"PRODUCE_SCALE_CONFIRM_ITEM_PRICE_WEIGHT\",\"weight\":\"2.5\"}");
        // Cancelling the weight opens "Remove Item"; its cancel button, "Keep", keeps the bananas
        // and moves on to the apples by name.
        tap(dialogTitled(shop, "Confirm Weight and Price"), R.id.cancel, "Cancel");
        ScanBagGoDialog remove = dialogTitled(shop, "Remove Item");
        ShopMessages.picture(remove, "scale-remove-item.png");
        tap(remove, R.id.cancel, "Keep");
        dialogSaying(shop, "Place Item on Scale", "Please place Gala Apples on the scale to weigh it.");

        // the apples' weight is rejected and they are removed: the session ends, the receipt holds the bananas only
        postAndPoll(shop, "{\"status\":\"PRODUCE_SCALE_CONFIRM_ITEM_PRICE_WEIGHT\",\"weight\":\"1.2\"}");
        assertTrue(message(dialogTitled(shop, "Confirm Weight and Price")).startsWith("Gala Apples"));
        // dialog(shop) is the apples' confirm dialog that was just checked by its title.
        tap(dialog(shop), R.id.cancel, "Cancel");
        tap(dialogTitled(shop, "Remove Item"), R.id.positive, "Yes, Remove");
        tap(dialogTitled(shop, "Remove All Items"), R.id.positive, "OK");
        // The receipt ends up with the bananas only, at the weight confirmed earlier, 2.50 lb for
        // $1.47.
        assertTrue(requested(API + "/produce-scale/remove-item"));
        ShopMessages.until("the receipt without apples", () -> receipt(shop).equals(List.of("Bananas | 2.50 LB | $1.47")));
    }

    @Test
    public void aTimedOutScaleSessionIsKeptGoingOrCancelled() throws Exception {
        ShopActivity shop = atTheScale(BANANAS);

        // "Keep Going" must send continue-session and return to the place-item prompt for the same
        // item.
        postAndPoll(shop, "{\"status\":\"PRODUCE_SCALE_SESSION_TIMEOUT_PROMPT\"}");
        ScanBagGoDialog prompt = dialogTitled(shop, "Still Weighing?");
        ShopMessages.picture(prompt, "scale-timeout.png");
        tap(prompt, R.id.positive, "Keep Going");
        dialogSaying(shop, "Place Item on Scale", "Please place Bananas on the scale to weigh it.");
        assertTrue(requested(API + "/produce-scale/continue-session"));

        postAndPoll(shop, "{\"status\":\"PRODUCE_SCALE_SESSION_TIMEOUT_PROMPT\"}");
        // Counted before Cancel, so the cart reload found afterwards is the one the cancel caused.
        int before = SbgServer.get().receivedRequests().size();
        tap(dialogTitled(shop, "Still Weighing?"), R.id.cancel, "Cancel");
        ShopMessages.until("the cart after the cancelled session", () -> SbgServer.get().receivedRequests().stream()
                .skip(before).anyMatch(r -> r.startsWith("GET") && r.contains("/cart-list")));
        // The cancel is checked both by its request path and by the server's session state no
        // longer naming a scale.
        assertTrue(requested(API + "/advantage-scale/cancel-session"));
        assertTrue(SbgServer.get().sessionState("current").contains("\"scale\": null"));
    }

    /**
     * The advantage scale's prompt names no item, and its only button, the positive one, reads
     * "Cancel".
     */
    @Test
    public void anAdvantageScaleSessionEndsOrIsCancelled() throws Exception {
        ShopActivity shop = ShopMessages.shopWith(BANANAS);
        toScale(shop, "SBGADV01");
        dialogSaying(shop, "Place Item on Scale", "Please place the item on the scale to weigh it.");
        assertEquals("Cancel", ShopMessages.text(dialog(shop).getView(), R.id.positive).trim());
        assertTrue(shop.isActivelyPolling());

        // the scale ends the session: the dialog closes, polling slows down, the cart is reloaded
        int before = SbgServer.get().receivedRequests().size();
        // On ADVANTAGE_SCALE_SESSION_ENDED the screen must reload the cart, close the prompt and
        // stop active polling.
        postAndPoll(shop, "{\"status\":\"ADVANTAGE_SCALE_SESSION_ENDED\"}");
        ShopMessages.until("the reloaded cart", () -> SbgServer.get().receivedRequests().stream().skip(before)
                .anyMatch(r -> r.startsWith("GET") && r.contains("/cart-list")));
        assertTrue(dialog(shop) == null || !dialog(shop).isVisible());
        assertTrue(!shop.isActivelyPolling());

        // a second session is cancelled from its dialog
        toScale(shop, "SBGADV01");
        // A second session on the same code shows the same prompt again; its positive "Cancel"
        // sends the cancel request, which the test then waits for.
        tap(dialogSaying(shop, "Place Item on Scale", "Please place the item on the scale to weigh it."), R.id.positive,
                "Cancel");
        ShopMessages.until("the cancelled session", () -> requested(API + "/advantage-scale/cancel-session"));
        assertTrue(SbgServer.get().sessionState("current").contains("\"scale\": null"));
    }

    /**
     * Same route to a scale as atTheScale, without its checks on the request code and first
     * messages.
     */
    private static void toScale(ShopActivity shop, String scaleCode) {
        postAndPoll(shop, "{\"status\":\"CHECKOUT_TERMINAL_NOT_READY\"}");
        tap(dialogTitled(shop, "Ready to Check Out"), R.id.positive, "Scan Terminal Code");
        ShopMessages.scanned(shop, shadowOf(shop).getNextStartedActivityForResult(), scaleCode);
    }

    /**
     * Adds the barcodes to a cart, opens a produce scale session on SBGSCALE01 and returns the
     * screen at the place-item prompt for the first item.
     */
    private static ShopActivity atTheScale(String... barcodes) throws Exception {
        ShopActivity shop = ShopMessages.shopWith(barcodes);
        postAndPoll(shop, "{\"status\":\"CHECKOUT_TERMINAL_NOT_READY\"}");
        ScanBagGoDialog ready = dialogTitled(shop, "Ready to Check Out");
        tap(ready, R.id.positive, "Scan Terminal Code");
        ShadowActivity.IntentForResult scan = shadowOf(shop).getNextStartedActivityForResult();
        // The scan opened from "Ready to Check Out" must use request code 995; scanned returns the
        // scale code under that code.
        assertEquals(995, scan.requestCode);
        ShopMessages.scanned(shop, scan, "SBGSCALE01");
        // the scale session starts (polling every 500 ms); the scale's message names the item to place
        dialogSaying(shop, "Place Item on Scale", "Please place the item on the scale to weigh it.");
        // Both checks hold before the first poll: the retrieve request was sent and the server's
        // session already has a scale.
        assertTrue(requested(API + "/checkout-retrieve") && SbgServer.get().sessionState("current").contains("\"scale\": 21"));
        // The first prompt names no item; one poll replaces it with a prompt that names Bananas.
        poll(shop);
        ScanBagGoDialog place = dialogSaying(shop, "Place Item on Scale", "Please place Bananas on the scale.");
        ShopMessages.picture(place, "scale-place-item.png");
        return shop;
    }

    /**
     * Searches every request of the test so far, so it shows a request was sent at some point, not
     * which step sent it.
     */
    private static boolean requested(String prefix) {
        return SbgServer.get().receivedRequests().stream().anyMatch(r -> r.startsWith(prefix));
    }
}
