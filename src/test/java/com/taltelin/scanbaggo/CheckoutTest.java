package com.taltelin.scanbaggo;

import static com.taltelin.scanbaggo.ShopMessages.dialogTitled;
import static com.taltelin.scanbaggo.ShopMessages.message;
import static com.taltelin.scanbaggo.ShopMessages.poll;
import static com.taltelin.scanbaggo.ShopMessages.postAndPoll;
import static com.taltelin.scanbaggo.ShopMessages.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonParser;
import com.taltelin.scanbaggo.core.ScanBagGoDialog;
import com.taltelin.scanbaggo.tasks.CancelOrderTask;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWChooseShoppingTypeActivity;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWShopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.server.SbgServer;

/**
 * J20: the terminal asks for the order ("Ready to Check Out" with the order number), the shopper scans the
 * terminal's code (POST checkout-retrieve), the order goes to the terminal, and when the terminal finishes the
 * checkout the shop closes to the home screen with its thank-you dialog.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CheckoutTest {

    /**
     * Matched with startsWith against each received request line, so method and path must both
     * agree exactly; the barcode parameter is checked separately with contains.
     */
    private static final String RETRIEVE = "POST /scan-bag-go-enterprise-mobile-web-services/rest/mobile/checkout-retrieve";

    @Test
    public void theGuidedScreenSendsTheTerminalCodeToo() throws Exception {
        WoWShopActivity shop = GuidedShoppingTest.shopScreen("Party");
        shop.startCheckoutScan();   // what the guided "Ready to Check Out" dialog's button does
        ShadowActivity.IntentForResult scan = shadowOf(shop).getNextStartedActivityForResult();
        // The request code is how the shop tells a terminal-code scan apart from other scans when
        // the result comes back.
        assertEquals(WoWShopActivity.SCANNED_BARCODE_ZXING_CHECKOUT, scan.requestCode);
        ShopMessages.scanned(shop, scan, "SBGCHK01");
        // Waited for rather than asserted at once, because the guided screen's request can still
        // be in flight after the scan result is handed over.
        Waits.until("the terminal code sent", () -> SbgServer.get().receivedRequests().stream()
                .anyMatch(r -> r.startsWith(RETRIEVE) && r.contains("barcode=SBGCHK01")));
        assertFalse("no failed-scan toast after a good scan", ShadowToast.showedToast("Scan not completed successfully."));
    }

    @Test
    public void theTerminalCodeSendsTheOrderAndAFinishedCheckoutLeavesTheShop() throws Exception {
        ShopActivity shop = ShopMessages.shopWith("012345000010");
        String order = JsonParser.parseString(SbgServer.get().postTerminalMessage("current",
                "{\"status\":\"CHECKOUT_TERMINAL_NOT_READY\"}")).getAsJsonObject().get("sessionRetrievalNumber").getAsString();
        // Without this poll the shop never reads the posted status, and no dialog exists to find.
        poll(shop);
        ScanBagGoDialog ready = dialogTitled(shop, "Ready to Check Out");
        assertEquals("Your order number is " + order + ". Tap Scan Terminal Code, then scan the barcode shown on the"
                + " checkout terminal.", message(ready));
        ShopMessages.picture(ready, "checkout-ready.png");
        tap(ready, R.id.positive, "Scan Terminal Code");

        ShadowActivity.IntentForResult scan = shadowOf(shop).getNextStartedActivityForResult();
        assertEquals(ShopActivity.SCANNED_BARCODE_ZXING_CHECKOUT, scan.requestCode);
        ShopMessages.scanned(shop, scan, "SBGCHK01");
        ScanBagGoDialog sending = dialogTitled(shop, "Checkout");
        assertEquals("Your order is being sent to the checkout terminal. Please wait.", message(sending));
        assertTrue(SbgServer.get().receivedRequests().stream().anyMatch(r -> r.startsWith(RETRIEVE)
                && r.contains("barcode=SBGCHK01")));
        // Stricter than the guided test, which rules out only the failed-scan toast: here no toast
        // of any kind may have been shown.
        assertNull("no failed-scan toast after a good scan", ShadowToast.getTextOfLatestToast());
        ShopMessages.picture(sending, "checkout-sending.png");

        postAndPoll(shop, "{\"status\":\"CHECKOUT_FINISHED\"}");
        ScanBagGoDialog finished = ShopMessages.dialogSaying(shop, "Checkout", "Thank you for using Scan Bag Go!");
        tap(finished, R.id.positive, "OK");
        Waits.until("the shop closes", shop::isFinishing);

        // Finishing the shop starts the home screen with both extras set; the home screen shows
        // the thank-you dialog only because of them.
        Intent next = shadowOf(shop).getNextStartedActivity();
        assertEquals(WoWChooseShoppingTypeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(CancelOrderTask.SHOW_DIALOG, false));
        assertTrue(next.getBooleanExtra("store_found", false));
        WoWChooseShoppingTypeActivity home = Robolectric.buildActivity(WoWChooseShoppingTypeActivity.class, next)
                .setup().get();
        // Lets the home screen's dialog fragment commit, since findFragmentByTag cannot see it
        // before then.
        SelfDirectedStart.settle();
        ScanBagGoDialog thanks = (ScanBagGoDialog) home.getSupportFragmentManager()
                .findFragmentByTag(ScanBagGoDialog.DIALOG_FRAGMENT_TAG);
        assertEquals("Thank you for using Scan Bag Go!", message(thanks));
        ShopMessages.picture(thanks, "checkout-home-thanks.png");
    }

    @Test
    public void aCodeThatIsNoTerminalIsRefusedAndAnOrderToCheckWaitsForAnAssociate() throws Exception {
        // the wine must be checked by an associate
        ShopActivity shop = ShopMessages.shopWith("012345000010", "012345000102");
        postAndPoll(shop, "{\"status\":\"CHECKOUT_TERMINAL_NOT_READY\"}");
        tap(dialogTitled(shop, "Ready to Check Out"), R.id.positive, "Scan Terminal Code");
        // Not accepted as a terminal code, yet the app still sends it to checkout-retrieve; the
        // refusal is decided from the server's answer.
        ShopMessages.scanned(shop, shadowOf(shop).getNextStartedActivityForResult(), "012345000027");
        ScanBagGoDialog refused = dialogTitled(shop, "Invalid Barcode");
        assertEquals("This barcode can't be read. Please scan it again.", message(refused));
        assertTrue(SbgServer.get().receivedRequests().stream().anyMatch(r -> r.startsWith(RETRIEVE)
                && r.contains("barcode=012345000027")));
        assertTrue(SbgServer.get().sessionState("current").contains("\"terminal\": null"));
        tap(refused, R.id.positive, "OK");

        // The status is posted again because the refused scan dismissed the earlier "Ready to
        // Check Out" dialog.
        postAndPoll(shop, "{\"status\":\"CHECKOUT_TERMINAL_NOT_READY\"}");
        tap(dialogTitled(shop, "Ready to Check Out"), R.id.positive, "Scan Terminal Code");
        ShopMessages.scanned(shop, shadowOf(shop).getNextStartedActivityForResult(), "SBGCHK01");
        ScanBagGoDialog help = dialogTitled(shop, "Help Required");
        assertEquals("An associate is on the way to help you. Please wait at the checkout terminal.", message(help));
        // With the wine waiting for an associate, the shop keeps polling for the terminal's next
        // status instead of closing.
        assertTrue(shop.isActivelyPolling());
        // Only the accepted code binds the session to a terminal; the refused one left it null.
        assertTrue(SbgServer.get().sessionState("current").contains("\"terminal\": 1"));
    }
}
