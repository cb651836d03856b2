/*
 * Drives the self-directed shopping screen through scans and checks what the receipt shows.
 * ShopScanning opens the screen, feeds barcodes in as scans and reads each receipt line back as
 * one pipe-joined string of name, quantity, price, saving and highlight. SbgServer records every
 * request as a text line, so the tests can check which calls the scans made. The first test
 * follows the totals and the highlight as lines are added and tapped. The second covers the
 * dialogs that a restricted item and an item sold by quantity raise.
 */
package com.taltelin.scanbaggo;

import static com.taltelin.scanbaggo.ShopScanning.dialog;
import static com.taltelin.scanbaggo.ShopScanning.row;
import static com.taltelin.scanbaggo.ShopScanning.rows;
import static com.taltelin.scanbaggo.ShopScanning.scan;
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

import standin.server.SbgServer;

/**
 * J14: in a self-directed session the shopper scans items into the cart; the receipt shows the lines, the item count
 * and the totals the server computed, with the newest line highlighted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SelfScanTest {

    @Test
    public void scannedItemsShowOnTheReceiptWithTheServersCountAndTotals() throws Exception {
        // Each test builds its own shop screen, and the first scan below leaves exactly one row,
        // so the receipt starts empty.
        ShopActivity shop = ShopScanning.shop();

        scan(shop, "012345000010");   // milk: 3.74, deal 3.49
        assertEquals(1, rows(shop));
        // The line shows the deal price, and 3.74 less 3.49 gives the 0.25 saving; a lone line is
        // also the last one, so it carries the highlight.
        assertEquals("Whole Milk, 1 Gallon | 1 | $3.49 | Saved: $0.25 | highlighted", row(shop, 0));
        assertEquals("1 item in cart", text(shop.findViewById(android.R.id.content), R.id.total_bar));

        scan(shop, "012345000027");   // bread 2.99, the shopper's loaded coupon takes 0.50 off
        scan(shop, "012345000010");   // a second milk joins its line
        assertEquals(2, rows(shop));
        // A repeated barcode raises the quantity of its existing line instead of adding a row: 2 ×
        // 3.49 = 6.98 and 2 × 0.25 = 0.50 saved; the highlight stays on the bread, the last row,
        // even though the milk was scanned last.
        assertEquals("Whole Milk, 1 Gallon | 2 | $6.98 | Saved: $0.50", row(shop, 0));
        // 2.99 less the 0.50 coupon gives 2.49.
        assertEquals("Wheat Bread, 20 oz | 1 | $2.49 | Saved: $0.50 | highlighted", row(shop, 1));
        View content = shop.findViewById(android.R.id.content);
        // The count is of units, not lines: 2 milks plus 1 bread make 3.
        assertEquals("3 items in cart", text(content, R.id.total_bar));
        assertEquals("You saved $1.00", text(content, R.id.savings_amount));
        // 6.98 + 2.49 = 9.47, and the 0.50 milk saving plus the 0.50 coupon gives the 1.00 saved.
        assertEquals("Order total: $9.47", text(content, R.id.total_price));
        // The trailing space in "/add-item " keeps /add-item-with-quantity lines from matching, so
        // only a plain add-item POST with the scanned-item source counts.
        assertTrue(SbgServer.get().receivedRequests().stream()
                .anyMatch(r -> r.startsWith("POST") && r.contains("/add-item ") && r.contains("addItemSource=SCANNED_ITEM")));
        ShopScanning.picture(shop.getWindow().getDecorView(), "self-scan-receipt.png");

        // the shopper taps the milk: it is highlighted, the last line no longer
        ShopScanning.tapRow(shop, 0);
        // Tapping a row opens a dialog; it is dismissed and the looper settled before the
        // highlight is read again.
        dialog(shop).dismiss();
        SelfDirectedStart.settle();
        assertTrue(row(shop, 0).endsWith("highlighted"));
        assertEquals("Wheat Bread, 20 oz | 1 | $2.49 | Saved: $0.50", row(shop, 1));
    }

    @Test
    public void aRestrictedItemIsExplainedAndAnItemSoldByQuantityAsksHowMany() throws Exception {
        ShopActivity shop = ShopScanning.shop();

        scan(shop, "012345000102");   // wine: checked by an associate
        ScanBagGoDialog restricted = dialog(shop);
        // The restricted item's name is built into the message; the dialog is confirmed and the
        // looper settled before the next scan.
        assertEquals("Red Table Wine, 750 ml must be checked by an associate. Please show your ID when you check out.",
                text(restricted.getView(), R.id.message));
        restricted.getView().findViewById(R.id.positive).performClick();
        SelfDirectedStart.settle();

        scan(shop, "012345000096");   // yogurt cups: the server asks for the quantity
        ScanBagGoDialog howMany = dialog(shop);
        QuantitySelectorView quantity = howMany.getView().findViewById(R.id.quantity);
        assertTrue(quantity.isShown());
        quantity.setQuantity(4);
        // The request count is taken before confirming, so refreshed(before) waits only for the
        // calls the confirmation makes.
        int before = SbgServer.get().receivedRequests().size();
        howMany.getView().findViewById(R.id.positive).performClick();
        ShopScanning.refreshed(before);
        assertTrue(SbgServer.get().receivedRequests().stream()
                .anyMatch(r -> r.contains("/add-item-with-quantity") && r.contains("quantity=4")));
        assertEquals(2, rows(shop));
        // 4 × 0.89 = 3.56. The wine stays in the cart as row 0, so the yogurt is row 1, and the
        // assertion prints the row on failure.
        assertTrue(row(shop, 1), row(shop, 1).startsWith("Yogurt Cup, 6 oz | 4 | $3.56 | "));
        // 1 wine plus 4 yogurts make 5 items.
        assertEquals("5 items in cart", text(shop.findViewById(android.R.id.content), R.id.total_bar));
    }
}
