/*
 * Checks the receipt history that PaymentRepositoryImpl keeps and that the shop's drawer shows
 * under Paid Receipts. The first test pays through CardSummaryPath twice, once declined and once
 * approved, then compares the saved row and the reopened receipt with the live confirmation
 * screen. The second test saves six receipts straight through the repository to check the cap and
 * the order. The third walks the older receipt screens. paidReceipts opens the drawer, taps the
 * Paid Receipts entry and returns the fragment it shows, and the text helpers read a TextView from
 * an activity or a row.
 */
package com.taltelin.scanbaggo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.repositories.PaymentRepositoryImpl;
import com.taltelin.scanbaggo.transport.models.seamlesspay.CCard;
import com.taltelin.scanbaggo.transport.models.seamlesspay.PaymentConfirmation;
import com.taltelin.scanbaggo.ui.payment.WoWPaymentErrorHandlingActivity;
import com.taltelin.scanbaggo.ui.payment.PaidReceiptActivity;
import com.taltelin.scanbaggo.ui.payment.ReceiptHistoryActivity;
import com.taltelin.scanbaggo.ui.payment.SelectedReceiptActivity;
import com.taltelin.scanbaggo.ui.payment.WoWPaymentCardSummaryActivity;
import com.taltelin.scanbaggo.ui.payment.views.OrderHistoryListFragment;
import com.taltelin.scanbaggo.ui.payment.views.PaymentConfirmationActivity;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;
import com.taltelin.scanbaggo.ui.shop.ShopActivityFragmentManager;
import com.taltelin.scanbaggo.ui.shop.menu.NavigationItem;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.server.PaymentAuthorizer;
import standin.server.SbgServer;

/**
 * J33: the drawer's Paid Receipts lists the receipts the app saved on this phone after a payment (at most 5, newest
 * first); a row opens the receipt (PaymentConfirmationActivity in its historical mode). A declined payment saves
 * nothing. The older receipt screens (SelectedReceiptActivity, ReceiptHistoryActivity, PaidReceiptActivity) hold no
 * order data; nothing in the app opens SelectedReceiptActivity (a history row opens the saved receipt itself), so the
 * test opens it with the plain intent it takes: its back leads to the receipt history, whose entries open a paid
 * receipt that back simply closes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrderHistoryTest {

    @Test
    public void aPaidOrderIsListedUnderPaidReceiptsAndItsRowOpensTheReceipt() throws Exception {
        WoWPaymentCardSummaryActivity summary = CardSummaryPath.cardSummary();
        ShopActivity shop = ShopActivity.getInstance();

        // nothing paid yet: the empty message
        OrderHistoryListFragment history = paidReceipts(shop);
        // isShown also requires every parent to be visible, so it checks what the shopper actually
        // sees, not just the view's own flag.
        assertTrue(history.getView().findViewById(R.id.order_list_empty_view).isShown());
        assertFalse(history.getView().findViewById(R.id.order_history_recyclerview).isShown());
        // Back leaves the history for the shop, so the drawer can be opened again later.
        shop.onBackPressed();
        SelfDirectedStart.settle();

        // the billing service declines: the payment error screen (PaymentErrorTest), nothing is saved
        shadowOf(summary).clearNextStartedActivities();
        summary.findViewById(R.id.wow_submit_payment_button).performClick();
        Waits.until("the declined payment", () -> shadowOf(summary).peekNextStartedActivity() != null);
        assertEquals(WoWPaymentErrorHandlingActivity.class.getName(),
                shadowOf(summary).getNextStartedActivity().getComponent().getClassName());
        // A fresh repository reads what was stored, so an empty list means the declined payment
        // saved no receipt.
        assertTrue(new PaymentRepositoryImpl(summary).retrievePaymentHistory().isEmpty());

        // approved: the confirmation saves the receipt
        SbgServer.get().setPaymentAuthorizer(request -> new PaymentAuthorizer.Decision("PAYMENT_APPROVED", null, false,
                "A-77", "V-4711"));
        shadowOf(summary).clearNextStartedActivities();
        summary.findViewById(R.id.wow_submit_payment_button).performClick();
        Waits.until("the confirmation", () -> shadowOf(summary).peekNextStartedActivity() != null);
        PaymentConfirmationActivity live = CardSummaryPath.next(summary, PaymentConfirmationActivity.class);
        // The live total is kept so the history row and the reopened receipt can be compared with
        // it.
        String total = text(live, R.id.tbxPaymentTotal);

        // Paid Receipts: one row with the date, time, card and total
        history = paidReceipts(shop);
        RecyclerView list = history.getView().findViewById(R.id.order_history_recyclerview);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The row shows the bare date and time, while the live screen adds the "Date: " and "Time:
        // " labels, so the labels are added before comparing.
        assertEquals(text(live, R.id.date), "Date: " + text(row, R.id.e_order_date));
        assertEquals(text(live, R.id.time), "Time: " + text(row, R.id.e_order_time));
        assertEquals(shop.getString(R.string.card_number, "1111"), text(row, R.id.e_order_card));
        // The live total carries a label in front of the amount (for example "Order total:
        // $3.49"), so only its ending has to match the row's bare amount.
        assertTrue(total, total.endsWith(text(row, R.id.e_order_total)));
        AppStartTest.picture(shop, "paid-receipts.png");

        // the row opens the saved receipt; Done closes it
        shadowOf(shop).clearNextStartedActivities();
        row.performClick();
        PaymentConfirmationActivity receipt = CardSummaryPath.next(shop, PaymentConfirmationActivity.class);
        // The row opens the stored receipt in historical mode, and it still shows the live total,
        // validation code, store and card.
        assertTrue(receipt.isHistoricalMode());
        assertEquals(total, text(receipt, R.id.tbxPaymentTotal));
        assertEquals("V-4711", text(receipt, R.id.validation_code));
        assertEquals("Store: 00352 014", text(receipt, R.id.store_id));
        assertEquals(text(live, R.id.card_number), text(receipt, R.id.card_number));
        AppStartTest.picture(receipt, "paid-receipt.png");
        receipt.findViewById(R.id.go_to_login_btn).performClick();
        assertTrue(receipt.isFinishing());
    }

    @Test
    public void onlyTheFiveNewestReceiptsAreKept() throws Exception {
        ShopActivity shop = SelfDirectedStart.shop("TAL01");
        PaymentRepositoryImpl repository = new PaymentRepositoryImpl(ScanBagGoApplication.getApplication());
        // Six saves against a cap of five; each pass pushes the main looper's clock forward before
        // saving.
        for (int i = 1; i <= 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));   // each one a minute later
            PaymentConfirmation paid = new PaymentConfirmation();
            // Each field is built from i, so the first pass saves time "10:01 AM", total "$1.00"
            // and last four "0001", and the sixth ends in 6.
            paid.setDate("05/0" + i + "/24");
            paid.setTime("10:0" + i + " AM");
            paid.setTotalForOrder("$" + i + ".00");
            CCard card = new CCard();
            card.setLast4("000" + i);
            paid.setCardUsed(card);
            repository.savePayment(paid);
        }

        RecyclerView list = paidReceipts(shop).getView().findViewById(R.id.order_history_recyclerview);
        // Six saved, five listed: one receipt is dropped.
        assertEquals(5, list.getAdapter().getItemCount());
        // Row 0 holds the sixth and newest save.
        assertEquals("05/06/24", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.e_order_date));
        // Row 4 holds the second save ($2.00), so the dropped receipt is the first ($1.00).
        assertEquals("$2.00", text(list.findViewHolderForAdapterPosition(4).itemView, R.id.e_order_total));
    }

    @Test
    public void theOlderReceiptScreensGoFromTheSelectedReceiptToTheHistoryAndAPaidReceipt() throws Exception {
        // A plain intent with no extras, the only way this screen is opened here.
        SelectedReceiptActivity selected = Robolectric.buildActivity(SelectedReceiptActivity.class,
                new Intent(ScanBagGoApplication.getApplication(), SelectedReceiptActivity.class)).setup().get();
        AppStartTest.picture(selected, "selected-receipt.png");
        selected.onBackPressed();
        assertTrue(selected.isFinishing());
        // Back finishes the selected receipt and starts the receipt history.
        ReceiptHistoryActivity history = CardSummaryPath.next(selected, ReceiptHistoryActivity.class);
        AppStartTest.picture(history, "receipt-history.png");
        // Tapping an entry finishes the history and starts the paid receipt.
        history.findViewById(R.id.tbxReceipt2).performClick();
        assertTrue(history.isFinishing());
        PaidReceiptActivity paid = CardSummaryPath.next(history, PaidReceiptActivity.class);
        paid.onBackPressed();
        assertTrue(paid.isFinishing());
        // Back on the paid receipt only closes it and starts nothing else.
        assertNull(shadowOf(paid).getNextStartedActivity());
    }

    // ------------------------------------------------------------------------------------------------

    /** Opens the drawer and taps Paid Receipts: the order history takes the main view. */
    private static OrderHistoryListFragment paidReceipts(ShopActivity shop) {
        // The drawer must be open before its menu items can be clicked and their effects checked.
        DrawerLayout drawer = shop.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START);
        SelfDirectedStart.settle();
        ListView menu = shop.findViewById(R.id.left_drawer);
        ListAdapter adapter = menu.getAdapter();
        // The entry is found by comparing each adapter item with the NavigationItem constant, so
        // the test does not depend on its position in the menu.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == NavigationItem.PAID_RECEIPTS) {
                // The row view comes from the adapter, so the click goes through the list's own
                // item-click path with the right position and id.
                menu.performItemClick(adapter.getView(i, null, menu), i, adapter.getItemId(i));
                SelfDirectedStart.settle();
                Fragment shown = shop.getSupportFragmentManager()
                        .findFragmentByTag(ShopActivityFragmentManager.ORDER_HISTORY_FRAGMENT_TAG);
                assertTrue(shown instanceof OrderHistoryListFragment && shown.isVisible());
                assertEquals("Paid Receipts", shop.getSupportActionBar().getTitle().toString());
                // Picking an item closes the drawer and retitles the action bar to "Paid
                // Receipts".
                assertFalse(drawer.isDrawerOpen(Gravity.START));
                return (OrderHistoryListFragment) shown;
            }
        }
        // Reached only when no adapter item is PAID_RECEIPTS.
        throw new AssertionError("no Paid Receipts in the drawer");
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
     * activity has no view with that id.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The same read, scoped to one view such as a list row, so ids that repeat across rows resolve
     * to that row.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
