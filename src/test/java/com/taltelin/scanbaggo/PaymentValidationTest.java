package com.taltelin.scanbaggo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.ui.login.WoWLoginActivity;
import com.taltelin.scanbaggo.ui.payment.PaymentValidationActivity;
import com.taltelin.scanbaggo.ui.payment.views.PaymentLoginActivity;
import com.taltelin.scanbaggo.ui.scanner.ui.SbgScannerActivity;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.server.SbgServer;

/**
 * J29: Pay Now on the self-directed receipt (TAL01, no bag charge) opens the pre-payment checklist
 * (PaymentValidationActivity), which asks the server for pay eligibility: an eligible cart offers Continue to the
 * payment sign-in; paper coupons (or exception items the server reports) steer the shopper to a checkout terminal,
 * whose code is scanned from here into the shopping screen; the back arrow returns to the cart, a lost session to
 * sign-in. In a bag-charging store (DLN21) Pay Now asks for the bags instead, and the shopping screen's own
 * eligibility check (checkForPayEligibility) then leads to the payment sign-in or shows the server's reason.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PaymentValidationTest {

    private static final String MILK = "012345000010";
    private static final String WINE = "012345000102";   // restricted: an item an associate must see

    @Test
    public void anEligibleCartContinuesToThePaymentSignInUnlessPaperCouponsAreTicked() throws Exception {
        ShopActivity shop = ShopScanning.shop();
        ShopScanning.scan(shop, MILK);
        ShopScanning.scan(shop, MILK);
        PaymentValidationActivity check = checklist(shop);
        AppStartTest.picture(check, "payment-validation.png");

        assertEquals("2", text(check, R.id.cart_quantity));
        assertEquals(check.getString(R.string.check_if_applicable), text(check, R.id.intro_text));
        assertFalse(check.findViewById(R.id.bag_ban_cv).isShown());
        assertFalse(check.findViewById(R.id.exception_cv).isShown());
        assertTrue(check.findViewById(R.id.continue_btn).isShown());
        assertFalse(check.findViewById(R.id.self_btn).isShown());

        // paper coupons must be handed in at a terminal: the self-checkout suggestion replaces Continue; a second tap undoes it
        check.findViewById(R.id.coupons_cv).performClick();
        assertTrue(check.findViewById(R.id.coupons_warning_description).isShown());
        assertTrue(check.findViewById(R.id.self_check_out_suggestion).isShown());
        assertTrue(check.findViewById(R.id.self_btn).isShown());
        assertFalse(check.findViewById(R.id.continue_btn).isShown());
        check.findViewById(R.id.coupons_cv).performClick();
        assertFalse(check.findViewById(R.id.self_btn).isShown());

        check.findViewById(R.id.continue_btn).performClick();
        Intent login = shadowOf(check).getNextStartedActivity();
        assertEquals(PaymentLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(2, login.getIntExtra("cartQuantity", 0));
        assertFalse(login.getBooleanExtra("IsWoWShopActivity", true));
        assertTrue(check.isFinishing());
    }

    @Test
    public void exceptionItemsSendTheShopperToATerminalWhoseCodeIsScannedFromTheChecklist() throws Exception {
        ShopActivity shop = ShopScanning.shop();
        ShopScanning.scan(shop, MILK);
        ShopScanning.scan(shop, WINE);
        ShopScanning.noProgress();
        PaymentValidationActivity check = checklist(shop);

        assertTrue(check.findViewById(R.id.exception_cv).isShown());
        assertTrue(check.findViewById(R.id.self_check_out_suggestion).isShown());
        assertFalse(check.findViewById(R.id.continue_btn).isShown());
        AppStartTest.picture(check, "payment-validation-exceptions.png");

        check.findViewById(R.id.self_btn).performClick();
        ShadowActivity.IntentForResult scanner = shadowOf(check).getNextStartedActivityForResult();
        assertEquals(SbgScannerActivity.class.getName(), scanner.intent.getComponent().getClassName());
        assertEquals(PaymentValidationActivity.SCANNED_BARCODE_ZXING, scanner.requestCode);
        assertTrue(scanner.intent.getBooleanExtra("fromPaymentValidation", false));

        int before = SbgServer.get().receivedRequests().size();
        shadowOf(check).receiveResult(scanner.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "SBGCHK01").putExtra("SCAN_RESULT_FORMAT", "CODE_128"));
        assertTrue(check.isFinishing());
        Waits.until("the terminal code sent by the shopping screen", () -> SbgServer.get().receivedRequests().stream()
                .skip(before).anyMatch(r -> r.contains("barcode=SBGCHK01")));
        ShopMessages.dialogTitled(shop, "Help Required");   // the order is at terminal 1, an associate is on the way
    }

    @Test
    public void theBackArrowReturnsToTheShoppingScreenAndALostSessionSendsTheShopperToSignIn() throws Exception {
        ShopActivity shop = ShopScanning.shop();
        ShopScanning.scan(shop, MILK);
        PaymentValidationActivity check = checklist(shop);
        check.findViewById(R.id.back_to_cart).performClick();
        Intent cart = shadowOf(check).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), cart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP, cart.getFlags());
        assertTrue(check.isFinishing());

        SbgServer.get().reset();   // the server forgets the session: the check answers "session lost"
        PaymentValidationActivity failed = checklist(shop);
        AlertDialog error = ShopScanning.alertDialog();
        assertEquals(failed.getString(R.string.session_lost_text),
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        ShopScanning.picture(error.getWindow().getDecorView(), "payment-validation-session-lost.png");
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SelfDirectedStart.settle();
        assertEquals(WoWLoginActivity.class.getName(), shadowOf(failed).getNextStartedActivity().getComponent().getClassName());
        assertTrue(failed.isFinishing());
    }

    @Test
    public void inABagChargingStoreTheBagDialogLeadsToThePayEligibilityCheck() throws Exception {
        shadowOf(ScanBagGoApplication.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShopActivity shop = SelfDirectedStart.shop("DLN21");
        SelfDirectedStart.settle();
        ShopScanning.scan(shop, MILK);

        // an eligible cart: the payment sign-in (then the older card screen, PayWithCardTest)
        noBags(shop);
        Waits.until("the payment sign-in", () -> shadowOf(shop).peekNextStartedActivity() != null);
        Intent login = shadowOf(shop).getNextStartedActivity();
        assertEquals(PaymentLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, eligibilityChecks());

        // an item an associate must see: the server's reason, and no sign-in
        ShopScanning.scan(shop, WINE);
        ShopScanning.noProgress();
        noBags(shop);
        Waits.until("the not-eligible alert", () -> shop.getSupportFragmentManager()
                .findFragmentByTag("pay_not_eligible_dialog_fragment") != null);
        SelfDirectedStart.settle();
        DialogFragment alert = (DialogFragment) shop.getSupportFragmentManager().findFragmentByTag("pay_not_eligible_dialog_fragment");
        assertEquals("Some items in your cart need an associate. Please pay at a checkout terminal.",
                ((TextView) alert.getDialog().findViewById(R.id.message)).getText().toString());
        ShopScanning.picture(alert.getDialog().getWindow().getDecorView(), "pay-not-eligible.png");
        assertEquals(2, eligibilityChecks());
        assertNull(shadowOf(shop).getNextStartedActivity());
    }

    // ------------------------------------------------------------------------------------------------

    /** Taps the receipt's Pay Now and opens the checklist it starts; waits for the eligibility answer. */
    static PaymentValidationActivity checklist(ShopActivity shop) {
        shadowOf(shop).clearNextStartedActivities();
        View payNow = shop.findViewById(R.id.pay_now_button);
        assertTrue("Pay Now is shown", payNow.isShown());
        payNow.performClick();
        Intent intent = shadowOf(shop).getNextStartedActivity();
        assertEquals(PaymentValidationActivity.class.getName(), intent.getComponent().getClassName());
        PaymentValidationActivity check = Robolectric.buildActivity(PaymentValidationActivity.class, intent).setup().get();
        Waits.until("the eligibility answer", () -> !check.findViewById(R.id.validation_pb_lyt).isShown()
                || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(SbgServer.get().receivedRequests().stream().anyMatch(r -> r.contains("/pay-eligibility")));
        return check;
    }

    /** Pay Now in a bag-charging store: the bag dialog, continued with no bags. */
    private static void noBags(ShopActivity shop) {
        shadowOf(shop).clearNextStartedActivities();
        shop.findViewById(R.id.pay_now_button).performClick();
        SelfDirectedStart.settle();
        DialogFragment bags = (DialogFragment) shop.getSupportFragmentManager().findFragmentByTag("bag_charge");
        assertTrue(bags.getDialog().isShowing());
        bags.getDialog().findViewById(R.id.bag_continue).performClick();
    }

    private static long eligibilityChecks() {
        return SbgServer.get().receivedRequests().stream().filter(r -> r.contains("/pay-eligibility")).count();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
