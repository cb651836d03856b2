package com.taltelin.scanbaggo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.taltelin.scanbaggo.ui.payment.PaymentValidationActivity;
import com.taltelin.scanbaggo.ui.payment.WoWPaymentCardSummaryActivity;
import com.taltelin.scanbaggo.ui.payment.views.PaymentLoginActivity;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;

import org.robolectric.Robolectric;

import standin.server.SbgServer;

/**
 * The payment path as the app walks it (area E, wallet and paid receipts): a self-directed shop in TAL01 with the
 * milk scanned, Pay Now, the checklist's Continue, the payment sign-in of shopper@example.com, and the card summary
 * with its cards and final total shown.
 */
final class CardSummaryPath {

    static final String MILK = "012345000010";

    private CardSummaryPath() {
    }

    /** The card summary as PaymentLoginActivity opens it, once its cards and the final total are shown. */
    static WoWPaymentCardSummaryActivity cardSummary() {
        ShopActivity shop = ShopScanning.shop();
        ShopScanning.scan(shop, MILK);
        shadowOf(shop).clearNextStartedActivities();
        shop.findViewById(R.id.pay_now_button).performClick();
        SelfDirectedStart.settle();
        PaymentValidationActivity checklist = next(shop, PaymentValidationActivity.class);
        Waits.until("the checklist's Continue", () -> checklist.findViewById(R.id.continue_btn).isShown());
        shadowOf(checklist).clearNextStartedActivities();
        checklist.findViewById(R.id.continue_btn).performClick();
        PaymentLoginActivity login = next(checklist, PaymentLoginActivity.class);
        ((EditText) login.findViewById(R.id.tbxUsername)).setText("shopper@example.com");
        ((EditText) login.findViewById(R.id.tbxPassword)).setText("Shop2024!");
        shadowOf(login).clearNextStartedActivities();
        login.findViewById(R.id.button_login).performClick();
        Waits.until("the card summary", () -> shadowOf(login).peekNextStartedActivity() != null);
        WoWPaymentCardSummaryActivity summary = next(login, WoWPaymentCardSummaryActivity.class);
        ShopMessages.until("the cards and the final total", () -> summary.findViewById(R.id.final_total).isShown()
                && SbgServer.get().receivedRequests().stream().anyMatch(r -> r.contains("/get-cards")));
        SelfDirectedStart.settle();
        return summary;
    }

    /** The screen the activity started last, created from the intent it built. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
