/*
 * Follows a card payment from the shop to the receipt. validation presses Pay Now and the
 * checklist's Continue and returns the sign-in intent. signIn fills the PaymentLoginActivity form
 * and builds whichever card screen that form starts, and card renders one card row as a comparable
 * string. The tests read SbgServer's request log for the pay call and swap its PaymentAuthorizer
 * to move from decline to approval. ShopMessages.until waits for values the message poll delivers,
 * and the first test checks what PaymentRepositoryImpl kept after paying.
 */
package com.taltelin.scanbaggo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.dialog.seamlessPay.PayDialogFragment;
import com.taltelin.scanbaggo.repositories.PaymentRepositoryImpl;
import com.taltelin.scanbaggo.tasks.CancelOrderTask;
import com.taltelin.scanbaggo.transport.models.seamlesspay.PaymentConfirmation;
import com.taltelin.scanbaggo.ui.payment.WoWPaymentErrorHandlingActivity;
import com.taltelin.scanbaggo.ui.payment.PaymentValidationActivity;
import com.taltelin.scanbaggo.ui.payment.WoWPaymentCardSummaryActivity;
import com.taltelin.scanbaggo.ui.payment.views.ChoosePaymentActivity;
import com.taltelin.scanbaggo.ui.payment.views.PaymentConfirmationActivity;
import com.taltelin.scanbaggo.ui.payment.views.PaymentLoginActivity;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWChooseShoppingTypeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.stream.Collectors;

import standin.server.PaymentAuthorizer;
import standin.server.SbgServer;

/**
 * J31: after the payment sign-in the card summary lists the wallet's cards (the default one chosen), asks for the
 * final total and shows it when it arrives through the /message poll; Pay sends the chosen card. A declined payment
 * opens the payment error screen and keeps the card screen; an approved one opens the receipt, which is kept on the phone (the
 * last five), and Done closes the shop. The older card screen (ChoosePaymentActivity) follows a sign-in opened
 * without the cart extras, as the shop's bag flow opens it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PayWithCardTest {

    /**
     * A logged request starts with its method and path, so pay calls are matched by this prefix
     * and their parameters by contains.
     */
    private static final String PAY = "POST /scan-bag-go-enterprise-mobile-web-services/rest/mobile/pay";

    @Test
    public void aDeclinedPaymentOpensTheErrorScreenAndAnApprovedOneTheReceiptKeptWithTheLastFour() throws Exception {
        ScanBagGoApplication app = ScanBagGoApplication.getApplication();
        // The 2 ms pause keeps each save at a distinct moment, so the newest-first order checked
        // at the end runs from OLD-5 down to OLD-2.
        for (int i = 1; i <= 5; i++) {   // five earlier payments on this phone
            PaymentConfirmation earlier = new PaymentConfirmation();
            earlier.setValidationCode("OLD-" + i);
            new PaymentRepositoryImpl(app).savePayment(earlier);
            Thread.sleep(2);
        }
        ShopActivity shop = ShopScanning.shop();
        ShopScanning.scan(shop, "012345000010");
        WoWPaymentCardSummaryActivity summary = signIn(validation(shop), "shopper@example.com", "Shop2024!",
                WoWPaymentCardSummaryActivity.class);
        // The summary shows the final total only when it arrives, so the view's visibility is
        // polled before any value is read.
        ShopMessages.until("the final total", () -> summary.findViewById(R.id.final_total).getVisibility() == View.VISIBLE);
        assertEquals("$3.49", text(summary, R.id.final_total));
        assertEquals("1", text(summary, R.id.total_items));
        assertEquals("$0.25", text(summary, R.id.total_savings));
        assertEquals("1", text(summary, R.id.wow_cart_quantity));
        assertEquals(summary.getString(R.string.selec_your_card), text(summary, R.id.cards_title));
        RecyclerView cards = summary.findViewById(R.id.wow_card_recycler_view);
        // The first card is checked when the screen opens; the second card's row ends with an
        // empty checked field.
        assertEquals("visa | Visa ending in 1111 | checked", card(cards, 0));
        assertEquals("mastercard | Mastercard ending in 4444 | ", card(cards, 1));
        ShopScanning.picture(summary.getWindow().getDecorView(), "pay-card-summary.png");

        // the chosen card is declined (the billing stand-in's default): the payment error screen (PaymentErrorTest)
        cards.findViewHolderForAdapterPosition(1).itemView.performClick();
        summary.findViewById(R.id.wow_submit_payment_button).performClick();
        Waits.until("the payment error", () -> shadowOf(summary).peekNextStartedActivity() != null);
        assertEquals(WoWPaymentErrorHandlingActivity.class.getName(),
                shadowOf(summary).getNextStartedActivity().getComponent().getClassName());
        // The pay call carries the chosen card's id, the final total and that card's last four,
        // not the default card's.
        assertTrue(SbgServer.get().receivedRequests().stream().anyMatch(r -> r.startsWith(PAY)
                && r.contains("cardId=C-1002") && r.contains("amount=3.49") && r.contains("auditData=4444")));
        // A declined payment leaves the card screen open so another card can be tried.
        assertFalse(summary.isFinishing());

        // paid: the receipt
        SbgServer.get().setPaymentAuthorizer(request -> new PaymentAuthorizer.Decision("PAYMENT_APPROVED", null, false,
                "AP-" + request.last4, "VC-" + request.last4));
        summary.findViewById(R.id.wow_submit_payment_button).performClick();
        // An approved payment finishes the summary as it opens the receipt, so finishing marks the
        // moment the receipt intent exists.
        Waits.until("the receipt", summary::isFinishing);
        Intent next = shadowOf(summary).getNextStartedActivity();
        assertEquals(PaymentConfirmationActivity.class.getName(), next.getComponent().getClassName());
        PaymentConfirmationActivity receipt = Robolectric.buildActivity(PaymentConfirmationActivity.class, next)
                .setup().get();
        assertEquals("VC-4444", text(receipt, R.id.validation_code));
        assertEquals("Order total: $3.49", text(receipt, R.id.tbxPaymentTotal));
        assertEquals("Items: 1", text(receipt, R.id.number_of_items));
        assertEquals("Card type: mastercard", text(receipt, R.id.card_type));
        assertEquals("Card ending in 4444", text(receipt, R.id.card_number));
        assertEquals("Loyalty card ending in 8903", text(receipt, R.id.loyalty_id));
        assertEquals("Store: 00352 014", text(receipt, R.id.store_id));
        assertEquals("Transaction ID: 1001", text(receipt, R.id.transaction_id));
        assertEquals("Terminal ID: 91", text(receipt, R.id.terminal_id));
        ShopScanning.picture(receipt.getWindow().getDecorView(), "pay-receipt.png");

        // kept on the phone with the last four earlier ones, newest first
        List<PaymentConfirmation> kept = new PaymentRepositoryImpl(app).retrievePaymentHistory();
        // The new receipt joins five earlier ones and the cap is five, so OLD-1, the oldest, is
        // dropped and the rest follow newest first.
        assertEquals(List.of("VC-4444", "OLD-5", "OLD-4", "OLD-3", "OLD-2"),
                kept.stream().map(PaymentConfirmation::getValidationCode).collect(Collectors.toList()));
        // The stored copy is flagged historical and keeps the charged card's last four.
        assertTrue(kept.get(0).isHistorical());
        assertEquals("4444", kept.get(0).getCardUsed().getLast4());

        // Done: the shop closes to the home screen with its thank-you
        receipt.onBackPressed();
        // Back is ignored on the live receipt; only Done leaves it.
        assertFalse("back does not leave a live receipt", receipt.isFinishing());
        // Done closes both the receipt and the shop, and the shop starts the home screen.
        receipt.findViewById(R.id.go_to_login_btn).performClick();
        Waits.until("the shop closes", shop::isFinishing);
        assertTrue(receipt.isFinishing());
        Intent home = shadowOf(shop).getNextStartedActivity();
        assertEquals(WoWChooseShoppingTypeActivity.class.getName(), home.getComponent().getClassName());
        // The default is false, so the check passes only if the home intent explicitly asks for
        // the thank-you dialog.
        assertTrue(home.getBooleanExtra(CancelOrderTask.SHOW_DIALOG, false));
    }

    @Test
    public void aWalletWithoutCardsCannotPay() {
        ShopActivity shop = ShopScanning.shop();
        ShopScanning.scan(shop, "012345000010");
        // This account's wallet holds no cards.
        WoWPaymentCardSummaryActivity summary = signIn(validation(shop), "family@example.com", "Family2024!",
                WoWPaymentCardSummaryActivity.class);
        ShopMessages.until("the final total", () -> summary.findViewById(R.id.final_total).getVisibility() == View.VISIBLE);
        assertEquals(summary.getString(R.string.no_saved_cards), text(summary, R.id.cards_title));
        assertEquals(View.GONE, summary.findViewById(R.id.wow_card_recycler_view).getVisibility());
        // With no cards, the list is gone, the title says so, and Pay stays disabled.
        assertFalse(summary.findViewById(R.id.wow_submit_payment_button).isEnabled());
    }

    @Test
    public void theBagFlowsSignInOpensTheOlderCardScreenWhichPaysTheSameWay() throws Exception {
        // The scanner opened with the shop needs these permissions to start.
        shadowOf(ScanBagGoApplication.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShopActivity shop = SelfDirectedStart.shop("DLN21");   // a store that charges for bags
        SelfDirectedStart.settle();
        // Cleared so only intents started after the scan are looked at.
        shadowOf(shop).clearNextStartedActivities();
        ShopScanning.scan(shop, "012345000010");
        // At this store Pay Now first shows the bag-charge dialog, found below by its tag.
        shop.findViewById(R.id.pay_now_button).performClick();
        SelfDirectedStart.settle();
        DialogFragment bags = (DialogFragment) shop.getSupportFragmentManager().findFragmentByTag("bag_charge");
        shadowOf(shop).clearNextStartedActivities();   // the scanner
        bags.getDialog().findViewById(R.id.bag_continue).performClick();   // no bags: the eligibility check, then the sign-in
        Waits.until("the payment sign-in", () -> shadowOf(shop).peekNextStartedActivity() != null);
        Intent login = shadowOf(shop).getNextStartedActivity();
        // The sign-in opened by the bag flow leads to ChoosePaymentActivity rather than to the
        // card summary.
        ChoosePaymentActivity choose = signIn(login, "shopper@example.com", "Shop2024!", ChoosePaymentActivity.class);
        // The order total's label changes to "Final total" when the polled total arrives, so the
        // prefix marks arrival.
        ShopMessages.until("the final total", () -> text(choose, R.id.order_total).startsWith("Final total"));
        assertEquals("Final total: $3.49", text(choose, R.id.order_total));
        RecyclerView cards = choose.findViewById(R.id.card_recycler_view);
        assertEquals("visa | Visa ending in 1111 | checked", card(cards, 0));
        ShopScanning.picture(choose.getWindow().getDecorView(), "pay-choose-payment.png");

        choose.findViewById(R.id.submit_payment_button).performClick();
        // The decline is shown as a PayDialogFragment under its tag, and settle lets its views
        // fill before they are read.
        Waits.until("the error", () -> choose.getSupportFragmentManager()
                .findFragmentByTag("Choose_Payment_Fragment_Dialog") != null);
        DialogFragment error = (DialogFragment) choose.getSupportFragmentManager()
                .findFragmentByTag("Choose_Payment_Fragment_Dialog");
        assertTrue(error instanceof PayDialogFragment);
        SelfDirectedStart.settle();
        assertEquals("Error", text(error.getView(), R.id.pay_dialog_title));
        assertEquals("The payment was declined by the card issuer. Please choose another card.",
                text(error.getView(), R.id.message));
        ShopScanning.picture(error.getDialog().getWindow().getDecorView(), "pay-choose-declined.png");
        // The first card, chosen by default, was the one sent; OK closes the error and the card
        // screen stays open.
        error.getView().findViewById(R.id.ok_button).performClick();
        assertTrue(SbgServer.get().receivedRequests().stream().anyMatch(r -> r.startsWith(PAY)
                && r.contains("cardId=C-1001")));
        assertFalse(choose.isFinishing());

        SbgServer.get().setPaymentAuthorizer(request -> new PaymentAuthorizer.Decision("PAYMENT_APPROVED", null, false,
                "AP-1", "VC-1"));
        choose.findViewById(R.id.submit_payment_button).performClick();
        // As with the summary, the card screen finishes once the approved payment opens the
        // receipt.
        Waits.until("the receipt", choose::isFinishing);
        assertEquals(PaymentConfirmationActivity.class.getName(),
                shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
    }

    // ------------------------------------------------------------------------------------------------

    /** Pay Now on the receipt opens the checklist; its Continue the payment sign-in (the intent it starts). */
    private static Intent validation(ShopActivity shop) {
        // Pay Now on the shop starts the checklist, which is then built from that intent.
        shop.findViewById(R.id.pay_now_button).performClick();
        Intent intent = shadowOf(shop).getNextStartedActivity();
        assertEquals(PaymentValidationActivity.class.getName(), intent.getComponent().getClassName());
        PaymentValidationActivity validation = Robolectric.buildActivity(PaymentValidationActivity.class, intent)
                .setup().get();
        // Continue appears only once the eligibility check is done, so its visibility is polled.
        Waits.until("the eligibility", () -> validation.findViewById(R.id.continue_btn).getVisibility() == View.VISIBLE);
        validation.findViewById(R.id.continue_btn).performClick();
        // The class of the returned intent is checked by signIn, not here.
        return shadowOf(validation).getNextStartedActivity();
    }

    /** The payment sign-in started by this intent; returns the card screen it opens. */
    private static <T extends Activity> T signIn(Intent intent, String email, String password, Class<T> next) {
        // Only a PaymentLoginActivity intent is accepted; any other intent fails here before the
        // form is filled.
        assertEquals(PaymentLoginActivity.class.getName(), intent.getComponent().getClassName());
        PaymentLoginActivity login = Robolectric.buildActivity(PaymentLoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.tbxUsername)).setText(email);
        ((EditText) login.findViewById(R.id.tbxPassword)).setText(password);
        login.findViewById(R.id.button_login).performClick();
        // The sign-in finishes itself after starting the card screen, so finishing marks that the
        // next intent exists.
        Waits.until("the sign-in", login::isFinishing);
        Intent cards = shadowOf(login).getNextStartedActivity();
        // The caller names the expected card screen, so one helper serves both the summary and the
        // older card screen.
        assertEquals(next.getName(), cards.getComponent().getClassName());
        // Builds and sets up the card screen from the intent the sign-in started.
        return Robolectric.buildActivity(next, cards).setup().get();
    }

    /** A card row as the list shows it: type | number | checked. */
    private static String card(RecyclerView cards, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // only rows on screen can be read.
        View row = cards.findViewHolderForAdapterPosition(position).itemView;
        return text(row, R.id.e_card_type) + " | " + text(row, R.id.e_card_number) + " | "
                + (((RadioButton) row.findViewById(R.id.e_card_selected)).isChecked() ? "checked" : "");
    }

    private static AlertDialog alert() {
        Waits.until("the error", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Scoped to one view, such as a card row or a dialog's content view.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
