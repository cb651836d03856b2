/*
 * Robolectric tests of the dialog a receipt row opens on the shop screen, driven through the
 * ShopScanning helpers and checked against the requests SbgServer records and the texts the screen
 * shows. Raising or lowering a quantity is expected to send only the difference between the old
 * and new quantity, and the remove button and a weighed item's dialog both take the whole line
 * away. Each change is followed by ShopScanning.refreshed with the request count taken before it.
 */
package com.taltelin.scanbaggo;

import static com.taltelin.scanbaggo.ShopScanning.dialog;
import static com.taltelin.scanbaggo.ShopScanning.row;
import static com.taltelin.scanbaggo.ShopScanning.rows;
import static com.taltelin.scanbaggo.ShopScanning.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.taltelin.scanbaggo.core.ScanBagGoDialog;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;
import com.taltelin.scanbaggo.ui.views.QuantitySelectorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.server.SbgServer;

/**
 * J16: tapping a receipt row opens its dialog: the quantity can be raised or lowered, or the item removed; a weighed
 * item can only be removed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QuantityTest {

    /** Taps the row, sets the quantity in its dialog and confirms; returns the requests the change made. */
    private static java.util.List<String> setQuantity(ShopActivity shop, int row, int quantity, boolean picture) throws Exception {
        // The dialog must be titled "Adjust Quantity"; a weighed item opens "Edit Item" instead,
        // which has no quantity selector to set.
        ShopScanning.tapRow(shop, row);
        ScanBagGoDialog dialog = dialog(shop);
        assertEquals("Adjust Quantity", text(dialog.getView(), R.id.title));
        ((QuantitySelectorView) dialog.getView().findViewById(R.id.quantity)).setQuantity(quantity);
        if (picture) {
            ShopScanning.picture(dialog.getDialog().getWindow().getDecorView(), "adjust-quantity.png");
        }
        // Counted after the selector is set and before OK, so the returned list holds only what
        // confirming sent.
        int before = SbgServer.get().receivedRequests().size();
        dialog.getView().findViewById(R.id.positive).performClick();
        ShopScanning.refreshed(before);
        return SbgServer.get().receivedRequests().subList(before, SbgServer.get().receivedRequests().size());
    }

    @Test
    public void theRowDialogRaisesLowersAndRemovesTheQuantity() throws Exception {
        ShopActivity shop = ShopScanning.shop();
        ShopScanning.scan(shop, "012345000034");   // orange juice: 3.29, 2 for 5.00; a loaded coupon takes 1.00 off 2
        ShopScanning.scan(shop, "012345000027");   // bread

        // Raising 1 to 3 sends quantity=2. The row total follows from the prices above: 3 × 3.29 =
        // 9.87 without offers; the 2-for-5.00 deal makes it 5.00 + 3.29 = 8.29, the coupon takes
        // 1.00 off for 7.29, and the saving is 9.87 − 7.29 = $2.58.
        java.util.List<String> raised = setQuantity(shop, 0, 3, true);
        assertTrue(raised.toString(), raised.stream().anyMatch(r -> r.contains("/add-item-with-quantity") && r.contains("quantity=2")));
        assertEquals("Orange Juice, 52 oz | 3 | $7.29 | Saved: $2.58", row(shop, 0));
        // Four items are the three juices plus the bread.
        assertEquals("4 items in cart", text(shop.findViewById(android.R.id.content), R.id.total_bar));

        // Lowering 3 to 1 sends a remove with quantity=2, again the difference, and the row falls
        // back to the single price, $3.29, with no deal left.
        java.util.List<String> lowered = setQuantity(shop, 0, 1, false);
        assertTrue(lowered.toString(), lowered.stream().anyMatch(r -> r.contains("/remove-item-with-quantity") && r.contains("quantity=2")));
        assertEquals("Item removed from your cart", ShadowToast.getTextOfLatestToast());
        assertTrue(row(shop, 0), row(shop, 0).startsWith("Orange Juice, 52 oz | 1 | $3.29"));

        // the dialog's remove button takes the whole line away
        ShopScanning.tapRow(shop, 1);
        // Row 1 is the bread; after its removal the juice alone sets the total, $3.29.
        int before = SbgServer.get().receivedRequests().size();
        dialog(shop).getView().findViewById(R.id.btnRemoveItemQtySection).performClick();
        ShopScanning.refreshed(before);
        assertEquals(1, rows(shop));
        assertTrue(row(shop, 0), row(shop, 0).startsWith("Orange Juice"));
        assertEquals("Order total: $3.29", text(shop.findViewById(android.R.id.content), R.id.total_price));
    }

    @Test
    public void aWeighedItemCanOnlyBeRemoved() {
        ShopActivity shop = ShopScanning.shop();
        // A weighed item first shows a "requires weight" dialog, which has to be closed before the
        // row can be tapped.
        ShopScanning.scan(shop, "012345000072");   // bananas: to be weighed at the scale
        dialog(shop).getView().findViewById(R.id.positive).performClick();   // "requires weight" OK
        SelfDirectedStart.settle();
        assertTrue(row(shop, 0), row(shop, 0).startsWith("Bananas"));

        ShopScanning.tapRow(shop, 0);
        ScanBagGoDialog edit = dialog(shop);
        View view = edit.getView();
        assertEquals("Edit Item", text(view, R.id.title));
        // The quantity section is hidden, so the dialog's positive button is the only change left
        // and it removes the line.
        assertEquals(View.GONE, view.findViewById(R.id.quantity_section).getVisibility());
        int before = SbgServer.get().receivedRequests().size();
        view.findViewById(R.id.positive).performClick();
        ShopScanning.refreshed(before);
        assertTrue(SbgServer.get().receivedRequests().stream().skip(before)
                .anyMatch(r -> r.contains("/remove-item-with-quantity") && r.contains("barcode=012345000072")));
        assertEquals(0, rows(shop));
    }
}
