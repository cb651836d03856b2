/*
 * Drives the app's payment screens end to end under Robolectric against the in-process SbgServer,
 * starting from a cart of two scanned items. cardSummary walks the shop, the eligibility checklist
 * and the payment sign-in to reach the card summary, and payDeclined submits from it to reach the
 * error screen; both tests start from there. Each screen is built from the Intent its predecessor
 * recorded on its ShadowActivity, so the chain only advances when a test pulls that Intent. Server
 * effects are checked by counting or matching the request lines the server records, often skipping
 * the lines logged before a step.
 */
package com.taltelin.scanbaggo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taltelin.scanbaggo.transport.models.seamlesspay.PaymentConfirmation;
import com.taltelin.scanbaggo.ui.payment.PaymentValidationActivity;
import com.taltelin.scanbaggo.ui.payment.WoWPayAtSelfCheckoutActivity;
import com.taltelin.scanbaggo.ui.payment.WoWPaymentCardSummaryActivity;
import com.taltelin.scanbaggo.ui.payment.WoWPaymentErrorHandlingActivity;
import com.taltelin.scanbaggo.ui.payment.views.PaymentConfirmationActivity;
import com.taltelin.scanbaggo.ui.payment.views.PaymentLoginActivity;
import com.taltelin.scanbaggo.ui.scanner.ui.SbgScannerActivity;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;
import com.taltelin.scanbaggo.ui.shop.wow.views.LegalAnnouncementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import standin.server.PaymentAuthorizer;
import standin.server.SbgServer;

/**
 * J34: the card issuer declines the payment (the billing stand-in's default), the card summary opens the error
 * screen; "Try again" returns to the summary, which reloads the cards and the final total and pays again; "Pay at
 * self checkout" opens the lane screen, whose scan of the lane's code sends the order to that terminal.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PaymentErrorTest {

    /**
     * Path prefix of the mobile REST service, joined to an endpoint name when matching the request
     * lines the server records.
     */
    private static final String MOBILE = "/scan-bag-go-enterprise-mobile-web-services/rest/mobile";

    /**
     * The closing count of 2 pay requests covers the declined submit made in payDeclined and the
     * approved one made after the retry.
     */
    @Test
    public void aDeclinedPaymentIsTriedAgainAndTheApprovedRetryIsConfirmed() throws Exception {
        WoWPaymentCardSummaryActivity summary = cardSummary();
        ShadowActivity.IntentForResult error = payDeclined(summary);
        WoWPaymentErrorHandlingActivity screen = Robolectric.buildActivity(WoWPaymentErrorHandlingActivity.class,
                error.intent).setup().get();
        AppStartTest.picture(screen, "payment-error.png");
        // Back is tried before any button, so the test proves the error screen ignores it; the
        // screen not finishing is the evidence.
        screen.onBackPressed();
        assertFalse("back is disabled: a choice must be made", screen.isFinishing());

        // Retry finishes the error screen with RESULT_OK, the same result code the summary is
        // handed further down.
        screen.findViewById(R.id.button_retry).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // Replaces the server's authorizer so the next pay is approved with approval code AP-77;
        // payDeclined relied on the default, which declines.
        SbgServer.get().setPaymentAuthorizer(request -> new PaymentAuthorizer.Decision("PAYMENT_APPROVED", null,
                false, "AP-77", "VC-88"));
        // Request count before the retry; the get-cards and final-total counts skip these lines,
        // so cardSummary's first load is not counted.
        int before = SbgServer.get().receivedRequests().size();
        // Drops anything the summary queued earlier, so the peek below only sees activities
        // started after the retry result.
        shadowOf(summary).clearNextStartedActivities();
        // Hands the summary the error screen's result with the same intent and no data, as the
        // framework would on return.
        shadowOf(summary).receiveResult(error.intent, Activity.RESULT_OK, null);
        // a new final total is shown (with the card network's announcement that follows every final total)
        ShopMessages.until("a new final total", () -> shadowOf(summary).peekNextStartedActivity() != null);
        assertEquals(LegalAnnouncementActivity.class.getName(),
                shadowOf(summary).getNextStartedActivity().getComponent().getClassName());
        // Exactly one of each: a reload that is missing or doubled fails here.
        assertEquals(1, SbgServer.get().receivedRequests().stream().skip(before).filter(r -> r.contains("/get-cards")).count());
        assertEquals(1, SbgServer.get().receivedRequests().stream().skip(before).filter(r -> r.contains("/final-total")).count());
        summary.findViewById(R.id.wow_submit_payment_button).performClick();
        ShopMessages.until("the confirmation", () -> shadowOf(summary).peekNextStartedActivity() != null);
        Intent next = shadowOf(summary).getNextStartedActivity();
        assertEquals(PaymentConfirmationActivity.class.getName(), next.getComponent().getClassName());
        // The extra is read by a literal key; if the key does not match, the cast yields null and
        // the next line throws.
        PaymentConfirmation confirmation = (PaymentConfirmation) next.getSerializableExtra(
                "com.taltelin.scanbaggo.ui.payment.Views.CONFIRMATION_EXTRA");
        // AP-77 is the code the approving authorizer set above, so the confirmation carries the
        // retry's decision and not the decline.
        assertEquals("AP-77", confirmation.getApprovalCode());
        assertEquals(2, SbgServer.get().receivedRequests().stream().filter(r -> r.startsWith("POST " + MOBILE + "/pay"))
                .count());
    }

    /**
     * Keeps its own shop reference because the Checkout dialog is later looked up on it.
     */
    @Test
    public void payingAtASelfCheckoutSendsTheOrderToTheScannedLane() throws Exception {
        ShopActivity shop = ShopScanning.shop();
        WoWPaymentCardSummaryActivity summary = cardSummary(shop);
        ShadowActivity.IntentForResult error = payDeclined(summary);
        WoWPaymentErrorHandlingActivity screen = Robolectric.buildActivity(WoWPaymentErrorHandlingActivity.class,
                error.intent).setup().get();
        screen.findViewById(R.id.button_pay_at_checkout).performClick();
        Intent lane = shadowOf(screen).getNextStartedActivity();
        assertEquals(WoWPayAtSelfCheckoutActivity.class.getName(), lane.getComponent().getClassName());
        // The default of true makes a missing extra fail as well as a true one.
        assertFalse(lane.getBooleanExtra("IsWoWShopActivity", true));
        assertFalse("the error screen stays beneath", screen.isFinishing());

        WoWPayAtSelfCheckoutActivity pay = Robolectric.buildActivity(WoWPayAtSelfCheckoutActivity.class, lane)
                .setup().get();
        // Two matches the two items scanned in cardSummary.
        assertEquals("2", ((TextView) pay.findViewById(R.id.pay_cart_quantity)).getText().toString());
        AppStartTest.picture(pay, "pay-at-self-checkout.png");
        pay.findViewById(R.id.button_scan).performClick();
        // The scanner is started for a result; the reply below is delivered under this same
        // request code.
        ShadowActivity.IntentForResult scanner = shadowOf(pay).getNextStartedActivityForResult();
        assertEquals(SbgScannerActivity.class.getName(), scanner.intent.getComponent().getClassName());
        assertEquals(WoWPayAtSelfCheckoutActivity.SCANNED_BARCODE_ZXING, scanner.requestCode);
        // The extras mimic a scanner reply: SCAN_RESULT holds the lane's code and
        // SCAN_RESULT_FORMAT its barcode format.
        shadowOf(pay).receiveResult(scanner.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "SBGCHK01").putExtra("SCAN_RESULT_FORMAT", "CODE_128"));
        assertTrue(pay.isFinishing());
        // Polls the server's session state, not the UI, until the order is recorded at terminal 1
        // after the lane scan.
        Waits.until("the order at terminal 1", () -> SbgServer.get().sessionState("current").contains("\"terminal\": 1"));
        // The lane's code reaches the server as the barcode of an add-item request.
        assertTrue(SbgServer.get().receivedRequests().stream().anyMatch(r -> r.startsWith("POST " + MOBILE + "/add-item")
                && r.contains("barcode=SBGCHK01")));
        // The shop, still open beneath the payment screens, then shows its Checkout dialog.
        ShopMessages.dialogTitled(shop, "Checkout");

        // the cart icon goes back to the shop that is open
        WoWPayAtSelfCheckoutActivity again = Robolectric.buildActivity(WoWPayAtSelfCheckoutActivity.class, lane)
                .setup().get();
        // A fresh lane screen is built from the same intent because the first one finished after
        // the scan.
        again.findViewById(R.id.pay_cart_container).performClick();
        Intent cart = shadowOf(again).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), cart.getComponent().getClassName());
        // The flags are compared for equality, so any extra flag on the intent fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, cart.getFlags());
        assertTrue(again.isFinishing());
    }

    /**
     * Builds a fresh shop for the first test, which never uses it afterwards.
     */
    private static WoWPaymentCardSummaryActivity cardSummary() {
        return cardSummary(ShopScanning.shop());
    }

    /** Two items in the cart, Pay Now, the checklist's Continue, the payment sign-in: the card summary. */
    private static WoWPaymentCardSummaryActivity cardSummary(ShopActivity shop) {
        // Two different products, which give the cart quantity of 2 asserted in payDeclined and on
        // the lane screen.
        ShopScanning.scan(shop, "012345000010");
        ShopScanning.scan(shop, "012345000027");
        shadowOf(shop).clearNextStartedActivities();   // the scanner
        ShopScanning.receipt(shop).getView().findViewById(R.id.pay_now_button).performClick();
        Intent validation = shadowOf(shop).getNextStartedActivity();
        assertEquals(PaymentValidationActivity.class.getName(), validation.getComponent().getClassName());
        PaymentValidationActivity check = Robolectric.buildActivity(PaymentValidationActivity.class, validation)
                .setup().get();
        // The wait ends only when Continue is visible and the progress layout is no longer
        // visible.
        Waits.until("the eligibility check", () -> check.findViewById(R.id.continue_btn).getVisibility() == View.VISIBLE
                && check.findViewById(R.id.validation_pb_lyt).getVisibility() != View.VISIBLE);
        check.findViewById(R.id.continue_btn).performClick();
        PaymentLoginActivity login = Robolectric.buildActivity(PaymentLoginActivity.class,
                shadowOf(check).getNextStartedActivity()).setup().get();
        // Clears whatever the sign-in started during setup, so the wait below sees only what the
        // login tap starts.
        shadowOf(login).clearNextStartedActivities();
        ((EditText) login.findViewById(R.id.tbxUsername)).setText("shopper@example.com");
        ((EditText) login.findViewById(R.id.tbxPassword)).setText("Shop2024!");
        login.findViewById(R.id.button_login).performClick();
        Waits.until("the card summary", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(WoWPaymentCardSummaryActivity.class.getName(), next.getComponent().getClassName());
        WoWPaymentCardSummaryActivity summary = Robolectric.buildActivity(WoWPaymentCardSummaryActivity.class, next)
                .setup().get();
        // The visible final total marks the summary as loaded; the pay button is used only after
        // this.
        ShopMessages.until("the final total", () -> summary.findViewById(R.id.final_total).getVisibility() == View.VISIBLE);
        shadowOf(summary).clearNextStartedActivities();   // the card network's announcement (a toggle of the store)
        return summary;
    }

    /** Submit with the default card: the issuer declines and the error screen is opened for a retry. */
    private static ShadowActivity.IntentForResult payDeclined(WoWPaymentCardSummaryActivity summary) {
        // Relies on the server's default authorizer declining, so it must run before any
        // authorizer is swapped in.
        summary.findViewById(R.id.wow_submit_payment_button).performClick();
        ShopMessages.until("the error screen", () -> shadowOf(summary).peekNextStartedActivity() != null);
        ShadowActivity.IntentForResult error = shadowOf(summary).getNextStartedActivityForResult();
        assertEquals(WoWPaymentErrorHandlingActivity.class.getName(), error.intent.getComponent().getClassName());
        // This request code is what lets the first test's receiveResult reach the summary's retry
        // handling.
        assertEquals(WoWPaymentCardSummaryActivity.RETRY_REQUEST, error.requestCode);
        // The error screen gets the cart count, 2 here; a missing extra would read as 0 and fail.
        assertEquals(2, error.intent.getIntExtra("cartQuantity", 0));
        assertTrue(SbgServer.get().receivedRequests().stream().anyMatch(r -> r.startsWith("POST " + MOBILE + "/pay")));
        return error;
    }
}
