/*
 * Checks the Pay Now path of the shopping screen in two kinds of store, each test starting from a
 * self-directed session with one scanned milk item. In DLN21 the test waits for the bag price to
 * be stored, then opens the bag dialog three times: once to add two bags, once to lower them to
 * one, and once to lower them to none. Along the way it checks the dialog's texts, the cart on the
 * receipt and the add and remove requests logged by SbgServer. In TAL01 Pay Now shows no dialog
 * and starts the payment validation screen directly.
 */
package com.taltelin.scanbaggo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.ui.payment.PaymentValidationActivity;
import com.taltelin.scanbaggo.ui.payment.views.PaymentLoginActivity;
import com.taltelin.scanbaggo.ui.shop.BagChargeDialogFragment;
import com.taltelin.scanbaggo.ui.shop.ReceiptFragment;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;
import com.taltelin.scanbaggo.ui.shop.ShopActivityFragmentManager;
import com.taltelin.scanbaggo.util.SharedPreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import standin.server.SbgServer;

/**
 * J22: in a store that charges for bags (IsBagChargeEnabled "true") the shopping screen looks up the bag's price
 * (BagPriceCheckTask, the bag barcode of the catalogue) when it opens; Pay Now then first asks how many bags were
 * used (BagChargeDialogFragment): the chosen number of bags is added to the cart (or, with bags already in the cart,
 * the difference added or removed) before the payment sign-in. Other stores go straight to the pre-payment checklist.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BagsTest {

    /**
     * requested() matches this barcode as a substring of logged requests; it does not occur in the
     * milk's barcode, so milk requests cannot match it.
     */
    private static final String BAG = "400000000015";

    @Test
    public void inABagChargingStorePayNowAddsTheBagsAndLaterRemovesSomeBeforeThePaymentSignIn() throws Exception {
        ShopActivity shop = shopWithMilk("DLN21");
        // The price lookup must already have been sent while the shopping screen opened.
        assertTrue(requested("price-check", BAG));
        // This is an exact double comparison, so it holds only when the stored price is the same
        // double as the literal 0.10.
        Waits.until("the bag price", () -> SharedPreferencesUtil.getDouble("bag_price") == 0.10);

        // Pay Now asks for the bags: none in the cart yet
        DialogFragment bags = payNow(shop);
        assertEquals("Add Bags", text(bags, R.id.title_bag));
        assertEquals(shop.getString(R.string.no_bags_hint), text(bags, R.id.bag_info));
        // The estimate is the bag count times the stored price: 0 × 0.10 gives $0.00 and, after
        // two taps, 2 × 0.10 gives $0.20.
        assertEquals("$0.00", text(bags, R.id.bag_est_price));
        bags.getDialog().findViewById(R.id.quantity_plus_button).performClick();
        bags.getDialog().findViewById(R.id.quantity_plus_button).performClick();
        assertEquals("$0.20", text(bags, R.id.bag_est_price));
        assertEquals("You have 2 bags in your cart.", text(bags, R.id.bag_info));
        picture(bags.getDialog(), "bags.png");
        // Continue adds the chosen bags to the cart before the payment sign-in starts, which the
        // request check below confirms.
        bags.getDialog().findViewById(R.id.bag_continue).performClick();
        Waits.until("the payment sign-in", () -> shadowOf(shop).peekNextStartedActivity() != null);
        assertEquals(PaymentLoginActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
        assertTrue(requested("add-item-with-quantity", BAG));

        // back on the receipt, which read the cart again on the way to payment: the two bags are in it, one is taken out
        Waits.until("the bags in the cart", () -> ReceiptFragment.getCartItems().stream()
                .anyMatch(item -> BAG.equals(item.getBarcode()) && item.getItemQuantity() == 2));
        // With bags already in the cart, the dialog opens with the new title and starts from the
        // cart's count of 2.
        bags = payNow(shop);
        assertEquals("Need More Bags?", text(bags, R.id.title_bag));
        assertEquals("You have 2 bags in your cart.", text(bags, R.id.bag_info));
        // One tap down from 2 leaves 1 bag: the text turns singular and the estimate drops to 1 ×
        // 0.10 = $0.10.
        bags.getDialog().findViewById(R.id.quantity_minus_button).performClick();
        assertEquals("You have 1 bag in your cart.", text(bags, R.id.bag_info));
        assertEquals("$0.10", text(bags, R.id.bag_est_price));
        bags.getDialog().findViewById(R.id.bag_continue).performClick();
        Waits.until("the payment sign-in", () -> shadowOf(shop).peekNextStartedActivity() != null);
        assertEquals(PaymentLoginActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
        // Lowering the count sends a remove request for the difference instead of an add request.
        assertTrue(requested("remove-item-with-quantity", BAG));
        Waits.until("one bag left", () -> ReceiptFragment.getCartItems().stream()
                .anyMatch(item -> BAG.equals(item.getBarcode()) && item.getItemQuantity() == 1));

        // all bags taken out: the hint says so
        bags = payNow(shop);
        // The dialog starts at the single bag left, and one tap down reaches zero, which shows the
        // remove hint instead of the no-bags hint of the first visit.
        bags.getDialog().findViewById(R.id.quantity_minus_button).performClick();
        assertEquals(shop.getString(R.string.remove_bags_hint), text(bags, R.id.bag_info));
    }

    @Test
    public void aStoreWithoutBagChargeGoesStraightToTheChecklist() throws Exception {
        ShopActivity shop = shopWithMilk("TAL01");
        // TAL01 does not ban bags, so Pay Now must not ask for them.
        assertFalse(SharedPreferencesUtil.getBoolean("bag_ban"));
        shop.findViewById(R.id.pay_now_button).performClick();
        SelfDirectedStart.settle();
        // A null lookup means the bag dialog was never added under its tag.
        assertNull(shop.getSupportFragmentManager().findFragmentByTag("bag_charge"));
        assertEquals(PaymentValidationActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
        // The bag price is never looked up in a store without a bag charge.
        assertFalse(requested("price-check", BAG));
    }

    // ------------------------------------------------------------------------------------------------

    /** A self-directed session in the store with the milk scanned, so the receipt shows Pay Now. */
    private static ShopActivity shopWithMilk(String store) {
        // Granting camera and storage up front lets the scan button start the scanner directly,
        // without the permission dialog that BarcodeScannerTest walks through.
        shadowOf(ScanBagGoApplication.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShopActivity shop = SelfDirectedStart.shop(store);
        SelfDirectedStart.settle();
        // Drops the intents started while the session opened, so the next intent started for a
        // result is the scanner's.
        shadowOf(shop).clearNextStartedActivities();
        shop.findViewById(R.id.scan_button).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(shop).getNextStartedActivityForResult();
        // The scan result is delivered without running the scanner, using the same extras
        // SbgScannerActivity returns.
        shadowOf(shop).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "012345000010").putExtra("SCAN_RESULT_FORMAT", "UPC_A"));
        // The button is looked up twice and checked for null because it can be missing until the
        // receipt fragment's views are in place.
        Waits.until("Pay Now", () -> shop.getSupportFragmentManager()
                .findFragmentByTag(ShopActivityFragmentManager.RECEIPT_FRAGMENT_TAG) != null
                && shop.findViewById(R.id.pay_now_button) != null && shop.findViewById(R.id.pay_now_button).isShown());
        SelfDirectedStart.settle();
        return shop;
    }

    private static DialogFragment payNow(ShopActivity shop) {
        // Cleared so that the later peek only sees an activity started by this Pay Now.
        shadowOf(shop).clearNextStartedActivities();
        shop.findViewById(R.id.pay_now_button).performClick();
        SelfDirectedStart.settle();
        // A missing fragment casts to null, and the instanceof check then fails the assertion
        // instead of causing a NullPointerException later.
        DialogFragment bags = (DialogFragment) shop.getSupportFragmentManager().findFragmentByTag("bag_charge");
        assertTrue(bags instanceof BagChargeDialogFragment);
        assertTrue(bags.getDialog().isShowing());
        return bags;
    }

    private static boolean requested(String path, String barcode) {
        // The leading slash ties the name to the start of a path segment, but a longer path that
        // begins with the same text also matches.
        return SbgServer.get().receivedRequests().stream().anyMatch(r -> r.contains("/" + path) && r.contains(barcode));
    }

    private static String text(DialogFragment dialog, int id) {
        // An id that is not in the dialog yields null here and a NullPointerException.
        return ((TextView) dialog.getDialog().findViewById(id)).getText().toString();
    }

    /**
     * Same rendering as AppStartTest.picture, but taken from the dialog's own window, whose decor
     * view holds only the dialog.
     */
    private static void picture(Dialog dialog, String name) throws Exception {
        View view = dialog.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File("target/screens", name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
