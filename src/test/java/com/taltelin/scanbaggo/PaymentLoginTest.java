/*
 * Exercises the payment sign-in screen under Robolectric against the in-process SbgServer.
 * loginIntent builds a one-item cart, goes through the checklist helper of PaymentValidationTest
 * and returns the Intent that Continue starts. Each test builds PaymentLoginActivity from that
 * Intent, and the first test builds it twice to see the remembered address. signIn fills both
 * fields and taps login; outcomes are read from started activities, the latest toast, a tagged
 * dialog fragment, the server's request log and SecureUserPreferenceRepository under the key
 * "user".
 */
package com.taltelin.scanbaggo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.repositories.SecureUserPreferenceRepository;
import com.taltelin.scanbaggo.ui.payment.PaymentValidationActivity;
import com.taltelin.scanbaggo.ui.payment.WoWPaymentCardSummaryActivity;
import com.taltelin.scanbaggo.ui.payment.views.PaymentLoginActivity;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.server.SbgServer;

/**
 * J30: Continue on the pre-payment checklist opens the payment sign-in (PaymentLoginActivity): the shopper signs in
 * again with the OAuth "payment" scope and goes on to the card summary with the cart's count; a ticked "remember"
 * keeps the e-mail address in the secure store, so the next payment sign-in starts with it (unticking forgets it).
 * A wrong password gets "Unable to Authenticate", a locked account the server's reason; back returns to the checklist.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PaymentLoginTest {

    /**
     * Request line of the token endpoint; a payment sign-in is recognised by this prefix together
     * with its form parameters.
     */
    private static final String TOKEN = "POST /scan-bag-go-enterprise-mobile-web-services/rest/mobile/oauth/v2/token";

    @Test
    public void signingInWithThePaymentScopeOpensTheCardSummaryAndRemembersTheAddress() throws Exception {
        Intent intent = loginIntent();
        PaymentLoginActivity login = Robolectric.buildActivity(PaymentLoginActivity.class, intent).setup().get();
        // The greeting is compared as literal text, so a change to the displayed wording fails
        // here.
        assertEquals("New to Taltelin?", text(login, R.id.new_to_division));
        // The address field starts empty because nothing has been remembered yet in this test.
        assertEquals("", text(login, R.id.tbxUsername));
        AppStartTest.picture(login, "payment-login.png");

        // Lines logged before the sign-in are skipped, so only this sign-in's token request is
        // searched.
        int before = SbgServer.get().receivedRequests().size();
        ((CheckBox) login.findViewById(R.id.checkbox_save_username)).setChecked(true);
        signIn(login, "shopper@example.com", "Shop2024!");
        Waits.until("the card summary", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent summary = shadowOf(login).getNextStartedActivity();
        assertEquals(WoWPaymentCardSummaryActivity.class.getName(), summary.getComponent().getClassName());
        // One item from loginIntent's cart; 0 would mean the extra was not passed on.
        assertEquals(1, summary.getIntExtra("cartQuantity", 0));
        assertFalse(summary.getBooleanExtra("IsWoWShopActivity", true));
        assertTrue(login.isFinishing());
        // The token request must carry the payment scope and the typed user name among its
        // parameters.
        assertTrue(SbgServer.get().receivedRequests().stream().skip(before)
                .anyMatch(r -> r.startsWith(TOKEN) && r.contains("scope=payment") && r.contains("username=shopper@example.com")));
        // A repository built on the application context reads the same store the screen wrote when
        // the box was ticked.
        assertEquals("shopper@example.com", new SecureUserPreferenceRepository(ScanBagGoApplication.getApplication()).retrieveData("user"));

        // the next payment sign-in starts with the remembered address; unticking forgets it
        PaymentLoginActivity again = Robolectric.buildActivity(PaymentLoginActivity.class, intent).setup().get();
        // Built from the same Intent as before, so the address in the field comes from the store
        // and not from the Intent.
        assertEquals("shopper@example.com", text(again, R.id.tbxUsername));
        CheckBox remember = again.findViewById(R.id.checkbox_save_username);
        assertTrue(remember.isChecked());
        // Unticking alone removes the stored address, with no sign-in needed; the lookup then
        // returns null.
        remember.setChecked(false);
        assertNull(new SecureUserPreferenceRepository(ScanBagGoApplication.getApplication()).retrieveData("user"));
    }

    @Test
    public void aWrongPasswordOrALockedAccountKeepsTheSignInAndBackReturnsToTheChecklist() throws Exception {
        Intent intent = loginIntent();
        PaymentLoginActivity login = Robolectric.buildActivity(PaymentLoginActivity.class, intent).setup().get();

        // A wrong password is reported only by a toast, which the wait below matches by its exact
        // text.
        signIn(login, "shopper@example.com", "wrong");
        Waits.until("the error", () -> "Unable to Authenticate".equals(ShadowToast.getTextOfLatestToast()));
        // No activity started, the screen stays open, and nothing is stored because remember was
        // never ticked in this test.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertNull(new SecureUserPreferenceRepository(ScanBagGoApplication.getApplication()).retrieveData("user"));

        // The same screen is reused for a second attempt, which shows a failed sign-in leaves it
        // usable.
        signIn(login, "locked@example.com", "Locked2024!");
        // The dialog is found by its fragment tag once the server has refused the locked account.
        Waits.until("the locked-account dialog", () -> login.getSupportFragmentManager().findFragmentByTag("PAY_DIALOG_FRAGMENT") != null);
        DialogFragment locked = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("PAY_DIALOG_FRAGMENT");
        assertEquals(login.getString(R.string.alert_title),
                ((TextView) locked.getDialog().findViewById(R.id.pay_dialog_title)).getText().toString());
        String reason = ((TextView) locked.getDialog().findViewById(R.id.message)).getText().toString();
        // The reason must be non-empty and contain no colon; it is passed as the failure message,
        // so a failing run shows it.
        assertFalse(reason, reason.isEmpty() || reason.contains(":"));
        ShopScanning.picture(locked.getDialog().getWindow().getDecorView(), "payment-login-locked.png");
        assertNull(shadowOf(login).getNextStartedActivity());

        // Back starts the checklist again with the cart count and finishes the sign-in, rather
        // than only closing it.
        login.onBackPressed();
        Intent back = shadowOf(login).getNextStartedActivity();
        assertEquals(PaymentValidationActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(1, back.getIntExtra("cartQuantity", 0));
        assertTrue(login.isFinishing());
    }

    // ------------------------------------------------------------------------------------------------

    /** A cart with the milk in TAL01, Pay Now, the checklist's Continue: the intent it starts. */
    private static Intent loginIntent() {
        ShopActivity shop = ShopScanning.shop();
        ShopScanning.scan(shop, "012345000010");
        // The checklist helper taps Pay Now and waits for the eligibility answer, so Continue can
        // be tapped straight away.
        PaymentValidationActivity check = PaymentValidationTest.checklist(shop);
        check.findViewById(R.id.continue_btn).performClick();
        Intent intent = shadowOf(check).getNextStartedActivity();
        assertEquals(PaymentLoginActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Sets both fields and taps login; the result arrives asynchronously, so callers wait for it.
     */
    private static void signIn(PaymentLoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.tbxUsername)).setText(user);
        ((EditText) login.findViewById(R.id.tbxPassword)).setText(password);
        login.findViewById(R.id.button_login).performClick();
    }

    /**
     * Reads a view's text as a String; the id must belong to a TextView (an EditText qualifies),
     * otherwise the cast fails.
     */
    private static String text(PaymentLoginActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
