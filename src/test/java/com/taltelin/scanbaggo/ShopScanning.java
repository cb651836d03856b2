package com.taltelin.scanbaggo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.core.ScanBagGoDialog;
import com.taltelin.scanbaggo.ui.scanner.ui.SbgScannerActivity;
import com.taltelin.scanbaggo.ui.shop.ReceiptFragment;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;
import com.taltelin.scanbaggo.ui.shop.ShopActivityFragmentManager;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import standin.server.SbgServer;

/**
 * Self-directed shopping with the scanner (area S2): the shopping screen as the app opens it, a barcode as the scanner
 * returns it after the screen's scan or price-check button, the receipt's rows and totals, the dialog on top.
 */
final class ShopScanning {

    private ShopScanning() {
    }

    /** The self-directed shopping screen in store TAL01, camera granted, the legal announcement put aside. */
    static ShopActivity shop() {
        shadowOf(ScanBagGoApplication.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShopActivity shop = SelfDirectedStart.shop("TAL01");
        SelfDirectedStart.settle();
        shadowOf(shop).clearNextStartedActivities();
        return shop;
    }

    /** Taps the screen's button (scan or price check) and returns the barcode as the scanner does. */
    static void scanWith(ShopActivity shop, int buttonId, int requestCode, String barcode) {
        int before = SbgServer.get().receivedRequests().size();
        shop.findViewById(buttonId).performClick();
        ShadowActivity.IntentForResult scanner = shadowOf(shop).getNextStartedActivityForResult();
        assertEquals(SbgScannerActivity.class.getName(), scanner.intent.getComponent().getClassName());
        assertEquals(requestCode, scanner.requestCode);
        shadowOf(shop).receiveResult(scanner.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", barcode).putExtra("SCAN_RESULT_FORMAT", "UPC_A"));
        Waits.until("the server's answer for " + barcode, () -> SbgServer.get().receivedRequests().stream()
                .skip(before).anyMatch(r -> r.contains("barcode=" + barcode)));
        noProgress();
    }

    /** The latest plain AlertDialog once it is shown (the missed-scan dialog). */
    static androidx.appcompat.app.AlertDialog alertDialog() {
        Waits.until("an alert dialog", () -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Waits until the progress dialogs of the app's tasks and cart loads are closed. */
    static void noProgress() {
        Waits.until("the progress dialogs closed", () -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        SelfDirectedStart.settle();
    }

    /** Waits until the screen has asked for the cart after the requests counted so far and has shown it. */
    static void refreshed(int before) {
        Waits.until("the cart reloaded", () -> {
            List<String> requests = SbgServer.get().receivedRequests();
            int call = -1;
            for (int i = before; i < requests.size(); i++) {
                if (requests.get(i).contains("barcode=")) {
                    call = i;
                }
            }
            return requests.stream().skip(Math.max(call, before)).anyMatch(r -> r.startsWith("GET") && r.contains("/cart-list"));
        });
        noProgress();
    }

    /** Scans an item into the cart and waits for the receipt to show the server's cart. */
    static void scan(ShopActivity shop, String barcode) {
        int before = SbgServer.get().receivedRequests().size();
        scanWith(shop, R.id.scan_button, ShopActivity.SCANNED_BARCODE_ZXING, barcode);
        refreshed(before);
    }

    static ReceiptFragment receipt(ShopActivity shop) {
        Fragment fragment = shop.getSupportFragmentManager().findFragmentByTag(ShopActivityFragmentManager.RECEIPT_FRAGMENT_TAG);
        assertNotNull("the receipt", fragment);
        return (ReceiptFragment) fragment;
    }

    static ListView receiptList(ShopActivity shop) {
        return receipt(shop).getView().findViewById(R.id.items);
    }

    /** A receipt row as the list draws it: name | quantity | price | description | highlighted. */
    static String row(ShopActivity shop, int index) {
        ListView list = receiptList(shop);
        ListAdapter adapter = list.getAdapter();
        View row = adapter.getView(index, null, list);
        return text(row, R.id.name) + " | " + text(row, R.id.quantity) + " | " + text(row, R.id.price) + " | "
                + text(row, R.id.description) + (row.findViewById(R.id.background).isSelected() ? " | highlighted" : "");
    }

    /** The receipt's rows (the footer left out). */
    static int rows(ShopActivity shop) {
        ListView list = receiptList(shop);
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** Taps a receipt row as the user does. */
    static void tapRow(ShopActivity shop, int index) {
        ListView list = receiptList(shop);
        View row = list.getAdapter().getView(index, null, list);
        list.performItemClick(row, index, list.getAdapter().getItemId(index));
        SelfDirectedStart.settle();
    }

    /** The standard dialog the screen shows (waits for it: it follows the answer of a call). */
    static ScanBagGoDialog dialog(ShopActivity shop) {
        Waits.until("a dialog", () -> shop.getSupportFragmentManager().findFragmentByTag(ScanBagGoDialog.DIALOG_FRAGMENT_TAG) != null);
        SelfDirectedStart.settle();
        ScanBagGoDialog dialog = (ScanBagGoDialog) shop.getSupportFragmentManager()
                .findFragmentByTag(ScanBagGoDialog.DIALOG_FRAGMENT_TAG);
        assertNotNull("a dialog is shown", dialog);
        return dialog;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Saves what a window shows (an activity's or a dialog's decor view) to target/screens. */
    static void picture(View decor, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
