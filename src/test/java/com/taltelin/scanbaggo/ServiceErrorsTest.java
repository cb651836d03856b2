package com.taltelin.scanbaggo;

import static com.taltelin.scanbaggo.ShopScanning.dialog;
import static com.taltelin.scanbaggo.ShopScanning.rows;
import static com.taltelin.scanbaggo.ShopScanning.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.taltelin.scanbaggo.core.ScanBagGoDialog;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.server.SbgServer;

/**
 * J36: a scan whose call fails ends in the standard dialog that ServiceErrorDialogHandler picks for the failure: an
 * unknown barcode asks to scan again, HTTP errors of the gateway and a lost connection get their titled dialogs; OK
 * closes them and the cart stays as it was.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ServiceErrorsTest {

    private static void scanFailing(ShopActivity shop, String barcode) {
        ShopScanning.scanWith(shop, R.id.scan_button, ShopActivity.SCANNED_BARCODE_ZXING, barcode);
    }

    /** The title and message of the standard dialog on top; OK closes it. */
    private static String answerAndClose(ShopActivity shop) {
        ScanBagGoDialog dialog = dialog(shop);
        View view = dialog.getView();
        String shown = text(view, R.id.title) + "|" + text(view, R.id.message);
        view.findViewById(R.id.positive).performClick();
        SelfDirectedStart.settle();
        return shown;
    }

    @Test
    public void anUnknownBarcodeAsksToScanAgain() throws Exception {
        ShopActivity shop = ShopScanning.shop();
        scanFailing(shop, "099999999999");
        AlertDialog missed = ShopScanning.alertDialog();
        assertTrue(missed.isShowing());
        ShopScanning.picture(missed.getWindow().getDecorView(), "missed-scan.png");
        missed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SelfDirectedStart.settle();
        assertEquals(ShopActivity.SCANNED_BARCODE_ZXING, shadowOf(shop).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void gatewayErrorsAndALostConnectionShowTheirDialogs() throws Exception {
        ShopActivity shop = ShopScanning.shop();
        ShopScanning.scan(shop, "012345000010");
        String technical = "The server is having technical difficulties. Please try again.";
        String network = "We are having trouble reaching the network. Please check your connection and try again.";

        SbgServer.get().failNextCalls("POST /add-item", 1, 502);   // Bad Gateway: an HTTP error
        scanFailing(shop, "012345000027");
        ScanBagGoDialog shown = dialog(shop);
        ShopScanning.picture(shown.getDialog().getWindow().getDecorView(), "http-error.png");
        assertEquals("502 (300) |" + technical, answerAndClose(shop));

        SbgServer.get().failNextCalls("POST /add-item", 1, 503);   // Service Unavailable: the network dialog
        scanFailing(shop, "012345000027");
        assertEquals("Network Error (303) |" + network, answerAndClose(shop));

        SbgServer.get().failNextCalls("POST /add-item", 10, 0);    // no answer at all
        scanFailing(shop, "012345000027");
        assertEquals("Network Error (300) |" + network, answerAndClose(shop));

        assertEquals(1, rows(shop));
        assertTrue(ShopScanning.row(shop, 0).startsWith("Whole Milk"));
    }
}
