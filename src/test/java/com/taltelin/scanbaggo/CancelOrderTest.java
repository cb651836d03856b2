/*
 * Tests the cancel-order confirmation dialog of the shop screen, reached from the welcome page or
 * the drawer. LoyaltyCardStart's helpers find the current ScanBagGoDialog, read its texts and type
 * into its field. One test types a wrong code, follows Try Again to a new prompt, then types the
 * shown code. It checks the cancel-order request, the finished shop, the thank-you message on the
 * home screen and the closed session on SbgServer. The others check that the dialog's cancel
 * button keeps the order and that a dialog restored from a parcelled saved state still rejects a
 * wrong code.
 */
package com.taltelin.scanbaggo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;

import com.taltelin.scanbaggo.core.ScanBagGoDialog;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWChooseShoppingTypeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.server.SbgServer;

/**
 * J17: the shopper cancels the order by typing the code the dialog shows (a wrong code gets its message and "Try
 * Again"); the session ends on the server and the home screen thanks the shopper. "No" keeps the order.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CancelOrderTest {

    @Test
    public void theOrderIsCancelledAfterTheShownCodeIsTyped() throws Exception {
        ShopActivity shop = SelfDirectedStart.shop("TAL01");
        shadowOf(shop).clearNextStartedActivities();
        SelfDirectedStart.settle();

        shop.findViewById(R.id.btnCancelOrder).performClick();   // on the welcome page
        ScanBagGoDialog ask = LoyaltyCardStart.dialog(shop);
        assertEquals(shop.getString(R.string.cancel_order_title), LoyaltyCardStart.text(ask, R.id.title));
        // The code is read from the dialog's own text, so the test does not depend on how it is
        // chosen.
        String code = code(ask);

        // a wrong code: its message, then Try Again asks again with a new code
        LoyaltyCardStart.type(ask, code.equals("111") ? "112" : "111");   // the field takes 3 digits
        ask.getView().findViewById(R.id.positive).performClick();
        SelfDirectedStart.settle();
        // dialog() now returns the mismatch dialog that replaced the prompt.
        ScanBagGoDialog mismatch = LoyaltyCardStart.dialog(shop);
        assertEquals(shop.getString(R.string.confirmation_code_must_match_message), LoyaltyCardStart.text(mismatch, R.id.message));
        assertEquals(shop.getString(R.string.try_again), LoyaltyCardStart.text(mismatch, R.id.positive));
        mismatch.getView().findViewById(R.id.positive).performClick();
        SelfDirectedStart.settle();
        ScanBagGoDialog again = LoyaltyCardStart.dialog(shop);
        // Try Again brings back a code prompt whose code may differ, so code(again) reads it
        // afresh below.
        assertEquals(shop.getString(R.string.cancel_order_title), LoyaltyCardStart.text(again, R.id.title));
        // No cancel-order request may have been sent after the wrong code.
        assertFalse(cancelled());

        // the shown code
        LoyaltyCardStart.type(again, code(again));
        again.getView().findViewById(R.id.positive).performClick();
        // The shop starts the home screen only after the cancel has gone through.
        Waits.until("the home screen", () -> shadowOf(shop).peekNextStartedActivity() != null);
        assertTrue(cancelled());
        assertTrue(shop.isFinishing());
        Intent intent = shadowOf(shop).getNextStartedActivity();
        assertEquals(WoWChooseShoppingTypeActivity.class.getName(), intent.getComponent().getClassName());
        WoWChooseShoppingTypeActivity home = Robolectric.buildActivity(WoWChooseShoppingTypeActivity.class, intent)
                .setup().get();
        assertEquals(home.getString(R.string.thankyou_forusing_sbg), LoyaltyCardStart.text(LoyaltyCardStart.dialog(home), R.id.message));
        String device = com.taltelin.scanbaggo.core.ScanBagGoApplication.getApplication().getSBGSvcEngine().getDeviceAddress();
        // This substring check depends on the exact spacing of the server's session JSON.
        assertFalse(SbgServer.get().sessionState(device).contains("\"open\": true"));
    }

    @Test
    public void noFromTheDrawerKeepsTheOrder() throws Exception {
        ShopActivity shop = SelfDirectedStart.shop("TAL01");
        SelfDirectedStart.settle();
        // The drawer item is clicked directly, without opening the drawer first.
        shop.findViewById(R.id.drawer_menu_cancel_order).performClick();
        ScanBagGoDialog ask = LoyaltyCardStart.dialog(shop);
        ask.getView().findViewById(R.id.cancel).performClick();
        SelfDirectedStart.settle();
        // The dialog's cancel button dismisses it without sending a cancel request.
        assertFalse(ask.isVisible());
        assertFalse(shop.isFinishing());
        assertFalse(cancelled());
    }

    @Test
    public void aCodeDialogRestoredFromSavedStateAnswersAWrongCode() throws Exception {
        // The shop's intent comes from tapping the self-directed option on the TAL01 home screen,
        // so both shop instances are built from the same intent.
        Intent intent = SelfDirectedStart.tapSelfDirected(SelfDirectedStart.home("TAL01"));
        ActivityController<ShopActivity> before = Robolectric.buildActivity(ShopActivity.class, intent).setup();
        SelfDirectedStart.settle();
        before.get().findViewById(R.id.btnCancelOrder).performClick();
        LoyaltyCardStart.dialog(before.get());

        // the system keeps the state as a parcel, so the dialog's builder comes back serialized
        Bundle state = new Bundle();
        // The state is saved before the first activity is torn down, like a system-initiated
        // recreation.
        before.saveInstanceState(state).pause().stop().destroy();
        Parcel parcel = Parcel.obtain();
        // Writing and reading back a real parcel makes everything in the state go through
        // parceling, instead of reusing the same objects.
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The test's class loader lets the app's classes in the bundle be found when it is
        // unparcelled.
        Bundle restored = parcel.readBundle(getClass().getClassLoader());
        parcel.recycle();
        // setup(restored) creates the shop with the saved state, which brings the open dialog back
        // without a new tap.
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, intent).setup(restored).get();
        SelfDirectedStart.settle();

        ScanBagGoDialog ask = LoyaltyCardStart.dialog(shop);
        LoyaltyCardStart.type(ask, code(ask).equals("111") ? "112" : "111");
        ask.getView().findViewById(R.id.positive).performClick();
        SelfDirectedStart.settle();
        assertEquals(shop.getString(R.string.confirmation_code_must_match_message),
                LoyaltyCardStart.text(LoyaltyCardStart.dialog(shop), R.id.message));
        assertFalse(cancelled());
    }

    /** The code the dialog asks for ("To confirm, enter the code 123 below."). */
    private static String code(ScanBagGoDialog dialog) {
        // Strips every non-digit: "To confirm, enter the code 123 below." gives "123".
        return LoyaltyCardStart.text(dialog, R.id.enter_confirmation_digits).replaceAll("\\D", "");
    }

    private static boolean cancelled() {
        // Only POST requests whose path starts with the API base followed by /cancel-order count.
        return SbgServer.get().receivedRequests().stream().anyMatch(r -> r.startsWith("POST " + LoyaltyCardStart.API + "/cancel-order"));
    }
}
