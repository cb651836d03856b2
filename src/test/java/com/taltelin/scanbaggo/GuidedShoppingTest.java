/*
 * Drives guided shopping end to end with Robolectric: sign-in and the home screen, the list
 * picker, then the guided shop screen, and reads the receipt ListView and the server's recorded
 * requests. shopScreen chains the activities by hand: each screen is built from the intent its
 * parent started, taken from the parent's shadow, and the picker's result is passed back to the
 * home screen before the shop screen is started. Asynchronous outcomes are awaited with
 * Waits.until polling the views or request counts. Row lookups read on-screen children, while
 * rowNames builds every row from the adapter. shopScreen, shows, text and dialogShows are
 * package-visible statics.
 */
package com.taltelin.scanbaggo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.core.ScanBagGoDialog;
import com.taltelin.scanbaggo.ui.scanner.ui.SbgScannerActivity;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWChooseShoppingListActivity;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWChooseShoppingTypeActivity;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWReceiptRow;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWShopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.server.SbgServer;

/**
 * J23: guided shopping in store TAL01 with the list "Weekly Groceries" (L100): the list's items in aisle order with
 * the next one's location, skipping it, scanning the next one in as the scanner returns it, and the receipt's count
 * and total; a scan that was cancelled, and an item the shopper could not find.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GuidedShoppingTest {

    /** Signs in as the shopper; the location check finds store TAL01 and opens the home screen. */
    private static WoWChooseShoppingTypeActivity homeInStore() {
        // ToHome builds the sign-in intent for this account and store; setup() runs the activity
        // through create, start and resume.
        Intent home = ToHome.homeIntent("shopper@example.com", "Shop2024!", "TAL01");
        return Robolectric.buildActivity(WoWChooseShoppingTypeActivity.class, home).setup().get();
    }

    /** The next activity of this class that the screen started (others, such as the first run's tour, are passed). */
    private static Intent started(Activity from, Class<? extends Activity> wanted) {
        // The loop inside the wait discards started intents for other activity classes, so an
        // unrelated screen queued first cannot block the one wanted.
        ShadowActivity shadow = shadowOf(from);
        Waits.until(wanted.getSimpleName(), () -> {
            // Stops as soon as the head of the queue is the wanted class or the queue is empty;
            // peeking leaves the wanted intent in place.
            while (shadow.peekNextStartedActivity() != null
                    && !wanted.getName().equals(shadow.peekNextStartedActivity().getComponent().getClassName())) {
                shadow.getNextStartedActivity();
            }
            return shadow.peekNextStartedActivity() != null;
        });
        // The matching intent is popped here, so a later call sees only activities started after
        // it.
        return shadow.getNextStartedActivity();
    }

    /** Home → guided shopping → the list of this name → the guided screen, with the intent the home screen starts. */
    static WoWShopActivity shopScreen(String listName) {
        WoWChooseShoppingTypeActivity home = homeInStore();
        View guided = home.findViewById(R.id.guided_button);
        // The click is made only once the guided option is visible.
        Waits.until("the guided option", () -> guided.getVisibility() == View.VISIBLE);
        guided.performClick();

        Intent choose = started(home, WoWChooseShoppingListActivity.class);
        WoWChooseShoppingListActivity lists = Robolectric.buildActivity(WoWChooseShoppingListActivity.class, choose)
                .setup().get();
        RecyclerView rows = lists.findViewById(R.id.wow_choose_shopping_list_rv);
        Waits.until("the lists", () -> rows.getChildCount() > 0);
        // Every row that shows the name is clicked; if none does, the picker does not finish and
        // the assertion below fails.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (shows(rows.getChildAt(i), listName)) {
                rows.getChildAt(i).performClick();
            }
        }
        assertTrue(lists.isFinishing());
        // Results are not passed between hand-built activities automatically, so the picker's
        // result code and intent go to the home screen here, which then starts the shop screen.
        shadowOf(home).receiveResult(choose, shadowOf(lists).getResultCode(), shadowOf(lists).getResultIntent());

        WoWShopActivity shop = Robolectric.buildActivity(WoWShopActivity.class, started(home, WoWShopActivity.class))
                .setup().get();
        // Checks that the ListView exists before casting and counting its children, which keeps
        // the poll from throwing while the layout is still coming up.
        Waits.until("the receipt", () -> shop.findViewById(R.id.items) != null
                && ((ListView) shop.findViewById(R.id.items)).getChildCount() > 0);
        return shop;
    }

    /**
     * Recursive search of the view tree: a TextView matches when its text contains the fragment
     * and it is shown; a group matches if any child does. For example, "Weekly" matches a row
     * titled "Weekly Groceries".
     */
    static boolean shows(View root, String text) {
        if (root instanceof TextView) {
            return ((TextView) root).getText().toString().contains(text) && root.isShown();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Throws if the id is absent or not a TextView, which fails the test with that exception.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The names of the receipt's rows, top down. */
    private static List<String> rowNames(WoWShopActivity shop) {
        // Builds each row from the adapter with no recycled view, so rows scrolled off screen are
        // included and the order is the adapter's.
        ListView list = shop.findViewById(R.id.items);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(text(list.getAdapter().getView(i, null, list), R.id.name));
        }
        return names;
    }

    /** The row on screen that shows this item. */
    private static WoWReceiptRow row(WoWShopActivity shop, String name) {
        // Looks only at rows currently laid out as children, so an item off screen is reported as
        // missing with an AssertionError.
        ListView list = shop.findViewById(R.id.items);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), R.id.name))) {
                return (WoWReceiptRow) list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The row of the next item to pick: its location strip is shown. */
    private static String current(WoWShopActivity shop) {
        // The current item is recognised by its visible details strip; a second visible strip
        // fails the test, and null means none is shown.
        ListView list = shop.findViewById(R.id.items);
        String found = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.wow_item_details).getVisibility() == View.VISIBLE) {
                assertNull("one current row", found);
                found = text(list.getChildAt(i), R.id.name);
            }
        }
        return found;
    }

    /** Whether one of the app's own dialogs (ScanBagGoDialog) on this screen shows the text. */
    static boolean dialogShows(FragmentActivity activity, String text) {
        // Only showing dialogs of ScanBagGoDialog fragments count; system or AlertDialog prompts
        // are not searched.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ScanBagGoDialog && ((ScanBagGoDialog) fragment).getDialog() != null
                    && ((ScanBagGoDialog) fragment).getDialog().isShowing()
                    && shows(((ScanBagGoDialog) fragment).getDialog().getWindow().getDecorView(), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts every recorded request whose text contains the fragment, e.g. "/add-item".
     */
    private static long count(String request) {
        return SbgServer.get().receivedRequests().stream().filter(r -> r.contains(request)).count();
    }

    @Test
    public void theListIsWalkedInAisleOrderAndTheReceiptCountsTheScannedItem() throws Exception {
        WoWShopActivity shop = shopScreen("Weekly Groceries");
        assertEquals("Weekly Groceries", shop.getSupportActionBar().getTitle().toString());
        assertEquals(List.of("Bananas", "Wheat Bread, 20 oz", "Pasta Sauce, 24 oz", "Whole Milk, 1 Gallon",
                "Large Eggs, Dozen"), rowNames(shop));
        // Zero picked of the five list items, and the estimated total starts at zero.
        assertEquals("0 out of 5", text(shop.getWindow().getDecorView(), R.id.tbxWowHeaderCartTotals));
        assertEquals("Est. total: $0.00", text(shop.getWindow().getDecorView(), R.id.tbxWowHeaderEstTotal));
        assertEquals("an empty cart cannot be paid", View.GONE, shop.findViewById(R.id.pay_now_button).getVisibility());
        // the first item of the walk, with its place: aisle 1, left side, bay 1
        assertEquals("Bananas", current(shop));
        WoWReceiptRow bananas = row(shop, "Bananas");
        assertEquals("Qty 2", text(bananas, R.id.quantity));
        assertEquals("1", text(bananas, R.id.wow_shopping_list_item_aisle_number));
        assertEquals("L1", text(bananas, R.id.wow_bay_number));
        AppStartTest.picture(shop, "guided-shopping.png");

        // skip it: the server is told, and the walk goes on with the bread (aisle 3, right side, bay 1)
        bananas.findViewById(R.id.wow_remove_item_button).performClick();
        // Waits for exactly one skip request before checking its content.
        Waits.until("the skip", () -> count("/manage-item-check") == 1);
        // The request must name an item of list L100 by its id prefix and mark it checked.
        assertTrue(SbgServer.get().receivedRequests().stream()
                .anyMatch(r -> r.contains("/manage-item-check") && r.contains("itemId=L100-") && r.contains("checked=true")));
        Waits.until("the next item", () -> "Wheat Bread, 20 oz".equals(current(shop)));
        // A skipped item leaves the receipt rather than staying as an unchecked row.
        assertFalse(rowNames(shop).contains("Bananas"));
        assertEquals("3", text(row(shop, "Wheat Bread, 20 oz"), R.id.wow_shopping_list_item_aisle_number));
        assertEquals("R1", text(row(shop, "Wheat Bread, 20 oz"), R.id.wow_bay_number));

        // scan the bread: the camera is allowed first, then the scanner opens for the shop screen's request
        shadowOf(ScanBagGoApplication.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        shop.findViewById(R.id.scan_button).performClick();
        // Robolectric records the scanner start instead of running it; the test answers for it
        // with a result carrying the barcode and its format.
        ShadowActivity.IntentForResult scanner = shadowOf(shop).getNextStartedActivityForResult();
        assertEquals(SbgScannerActivity.class.getName(), scanner.intent.getComponent().getClassName());
        assertEquals(WoWShopActivity.SCANNED_BARCODE_ZXING, scanner.requestCode);
        shadowOf(shop).receiveResult(scanner.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "012345000027").putExtra("SCAN_RESULT_FORMAT", "UPC_A"));
        // The count moves from 0 to 1 only after the added item comes back, so the add-item
        // request is checked after this wait.
        Waits.until("the receipt with the bread", () -> "1 out of 5".equals(
                text(shop.getWindow().getDecorView(), R.id.tbxWowHeaderCartTotals)));
        assertTrue(SbgServer.get().receivedRequests().stream()
                .anyMatch(r -> r.contains("/add-item") && r.contains("012345000027")));
        // the shopper's loaded coupon takes $0.50 off the bread
        assertEquals("Est. total: $2.49", text(shop.getWindow().getDecorView(), R.id.tbxWowHeaderEstTotal));
        assertEquals("You saved $0.50", text(shop.getWindow().getDecorView(), R.id.tbxWowHeaderEstSaved));
        // The walk then moves past the scanned bread to the next item.
        Waits.until("the pasta sauce next", () -> "Pasta Sauce, 24 oz".equals(current(shop)));
        WoWReceiptRow bread = row(shop, "Wheat Bread, 20 oz");
        // The scanned row shows its check mark and its price after the coupon.
        assertEquals(View.VISIBLE, bread.findViewById(R.id.wow_imgv_check).getVisibility());
        assertEquals("$2.49", text(bread, R.id.price));
        // Once the cart has an item the pay button appears, where it was hidden for the empty
        // cart.
        assertEquals(View.VISIBLE, shop.findViewById(R.id.pay_now_button).getVisibility());
        AppStartTest.picture(shop, "guided-shopping-scanned.png");
    }

    @Test
    public void aCancelledScanAddsNothingAndAnItemNotFoundIsSkippedWithThanks() {
        WoWShopActivity shop = shopScreen("Party");
        assertEquals(List.of("Dark Chocolate Bar, 100 g", "Bottled Water, 24 Pack", "Orange Juice, 52 oz"),
                rowNames(shop));

        // the camera is not allowed yet: the shopper is asked, allows it, and the scanner opens
        shop.findViewById(R.id.scan_button).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof AlertDialog && ask.isShowing());
        ((AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The system permission prompt is skipped by calling the screen's callback directly, with
        // a grant under request code 21; the scanner is then started for result.
        shop.onRequestPermissionsResult(21, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult scanner = shadowOf(shop).getNextStartedActivityForResult();
        assertNotNull(scanner);
        assertEquals(WoWShopActivity.SCANNED_BARCODE_ZXING, scanner.requestCode);
        // the shopper backs out of the scanner
        shadowOf(shop).receiveResult(scanner.intent, Activity.RESULT_CANCELED, null);
        // Lets queued work run, so an add-item request, if one were sent, would be counted before
        // the check.
        StaySignedInTest.aMomentLater();
        assertEquals(0, count("/add-item"));
        assertEquals("0 out of 3", text(shop.getWindow().getDecorView(), R.id.tbxWowHeaderCartTotals));

        // the chocolate is not on the shelf
        assertEquals("Dark Chocolate Bar, 100 g", current(shop));
        // Reporting the item missing shows a thanks dialog, sends one skip request and moves the
        // walk on, awaited in that order.
        row(shop, "Dark Chocolate Bar, 100 g").findViewById(R.id.wow_item_not_found_button).performClick();
        Waits.until("the thanks", () -> dialogShows(shop, "Thank you for your feedback!"));
        Waits.until("the skip", () -> count("/manage-item-check") == 1);
        Waits.until("the water next", () -> "Bottled Water, 24 Pack".equals(current(shop)));
        // The missing chocolate is dropped from the receipt like a skipped item.
        assertEquals(List.of("Bottled Water, 24 Pack", "Orange Juice, 52 oz"), rowNames(shop));
    }
}
