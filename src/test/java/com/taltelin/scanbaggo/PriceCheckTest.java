/*
 * Robolectric tests that drive the shop screen through the ShopScanning helpers and check both the
 * price dialog's views and the requests the SbgServer recorded. Each check on requests takes the
 * request count before an action and skips that many afterwards, so only what that action sent is
 * searched. A normal scan comes first in the first two tests, so a receipt is showing when the
 * price check button is tapped. Adding from the dialog is expected to send an add-item request
 * marked PRICE_CHECKED_ITEM, and Done is expected to send none.
 */
package com.taltelin.scanbaggo;

import static com.taltelin.scanbaggo.ShopScanning.dialog;
import static com.taltelin.scanbaggo.ShopScanning.row;
import static com.taltelin.scanbaggo.ShopScanning.rows;
import static com.taltelin.scanbaggo.ShopScanning.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import com.taltelin.scanbaggo.core.PermissionUtil;
import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.core.ScanBagGoDialog;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.server.SbgServer;

/**
 * J15: the shopper checks an item's price with the scanner (request SCANNED_BARCODE_ZXING_PRICECHEK); the price dialog
 * shows the item and its price; "Add to cart" puts it in the cart as a price-checked item, "Done" leaves the cart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PriceCheckTest {

    /**
     * Scans through the price check button with the price-check request code, so the result comes
     * back to the screen as a price check and not as an item scan.
     */
    private static void priceCheck(ShopActivity shop, String barcode) {
        ShopScanning.scanWith(shop, R.id.btnPriceCheck, ShopActivity.SCANNED_BARCODE_ZXING_PRICECHEK, barcode);
    }

    @Test
    public void thePriceDialogShowsTheItemAndAddToCartPutsItInTheCart() throws Exception {
        ShopActivity shop = ShopScanning.shop();
        ShopScanning.scan(shop, "012345000010");   // the receipt is shown; its price check button is used

        // The count taken here is the baseline handed to ShopScanning.refreshed, and the request
        // search that follows covers every request so far.
        int checked = SbgServer.get().receivedRequests().size();
        priceCheck(shop, "012345000065");   // pasta sauce: 2.79, 3 for 7.00
        ShopScanning.refreshed(checked);
        assertTrue(SbgServer.get().receivedRequests().stream()
                .anyMatch(r -> r.contains("/price-check") && r.contains("barcode=012345000065")));
        ScanBagGoDialog price = dialog(shop);
        View view = price.getView();
        assertEquals("Price Check", text(view, R.id.title));
        assertEquals("Here is the price of the item you scanned.", text(view, R.id.message));
        assertEquals("Pasta Sauce, 24 oz", text(view, R.id.item_name));
        // The dialog shows the multi-buy deal from the comment above, 3 for $7.00, rather than the
        // $2.79 unit price.
        assertEquals("3", text(view, R.id.item_quantifier));
        assertEquals("$7.00", text(view, R.id.item_price));
        ShopScanning.picture(price.getDialog().getWindow().getDecorView(), "price-check.png");
        // The one row is the item scanned at the start.
        assertEquals(1, rows(shop));   // the cart is not changed by a price check

        int before = SbgServer.get().receivedRequests().size();
        view.findViewById(R.id.positive).performClick();   // Add to cart
        ShopScanning.refreshed(before);
        assertTrue(SbgServer.get().receivedRequests().stream().skip(before)
                .anyMatch(r -> r.contains("/add-item ") && r.contains("addItemSource=PRICE_CHECKED_ITEM")));
        assertEquals(2, rows(shop));
        // One jar is below the 3-for deal, so the row shows quantity 1 at the unit price, 1 × 2.79
        // = $2.79.
        assertTrue(row(shop, 1), row(shop, 1).startsWith("Pasta Sauce, 24 oz | 1 | $2.79"));

        priceCheck(shop, "012345000027");   // bread, then Done: nothing is added
        // This count is taken after the bread's price dialog is open, so the price-check request
        // is left out and only what Done sends is searched.
        int after = SbgServer.get().receivedRequests().size();
        dialog(shop).getView().findViewById(R.id.cancel).performClick();
        // settle idles the main looper for 500 ms, so any request Done caused would already be
        // recorded when its absence is asserted.
        SelfDirectedStart.settle();
        // No trailing space here, so any path that starts with "/add-item" counts as a failure.
        assertFalse(SbgServer.get().receivedRequests().stream().skip(after).anyMatch(r -> r.contains("/add-item")));
        assertEquals(2, rows(shop));
    }

    @Test
    public void aPriceCheckThatWaitedForTheCameraOpensThePriceCheckScanner() {
        ShopActivity shop = ShopScanning.shop();
        ShopScanning.scan(shop, "012345000010");   // the receipt with its price check button
        // With the camera denied, the tap must ask for the permission and start no scanner, which
        // the null check confirms.
        shadowOf(ScanBagGoApplication.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        shop.findViewById(R.id.btnPriceCheck).performClick();   // the camera is asked for first
        assertNull(shadowOf(shop).getNextStartedActivityForResult());
        shadowOf(ScanBagGoApplication.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The test delivers the grant itself; the scanner that then opens must carry the
        // price-check request code, showing the waiting price check went on as one.
        shop.onRequestPermissionsResult(PermissionUtil.PERMISSION_CAMERA_REQUEST, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(ShopActivity.SCANNED_BARCODE_ZXING_PRICECHEK, shadowOf(shop).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void anUnknownBarcodeOffersToCheckAgain() {
        ShopActivity shop = ShopScanning.shop();
        priceCheck(shop, "099999999999");
        // The positive button of the unknown-item alert is the "OK" the closing comment refers to.
        ShopScanning.alertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        SelfDirectedStart.settle();
        // OK opens the scanner again for another price check
        assertEquals(ShopActivity.SCANNED_BARCODE_ZXING_PRICECHEK, shadowOf(shop).getNextStartedActivityForResult().requestCode);
    }
}
