package com.taltelin.scanbaggo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.core.ScanBagGoDialog;
import com.taltelin.scanbaggo.ui.scanner.ui.SbgScannerActivity;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;

import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.server.SbgServer;

/**
 * Scale, checkout and server-message jobs (J18-J20): a self-directed shop with scanned items, the terminal posting to
 * the session's message queue, the shop's next poll, and the standard dialog the message opens.
 */
final class ShopMessages {

    private ShopMessages() {
    }

    /** A self-directed shop for shopper@example.com in TAL01 with these items scanned (their dialogs closed). */
    static ShopActivity shopWith(String... barcodes) {
        ScanBagGoApplication app = ScanBagGoApplication.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShopActivity shop = SelfDirectedStart.shop("TAL01");
        shadowOf(shop).clearNextStartedActivities();
        SelfDirectedStart.settle();
        for (String barcode : barcodes) {
            shop.findViewById(R.id.scan_button).performClick();
            ShadowActivity.IntentForResult scan = shadowOf(shop).getNextStartedActivityForResult();
            scanned(shop, scan, barcode);
            Waits.until("the scan of " + barcode, () -> SbgServer.get().sessionState("current").contains(barcode));
            SelfDirectedStart.settle();
            if (dialog(shop) != null) {
                dialog(shop).dismiss();
                SelfDirectedStart.settle();
            }
        }
        return shop;
    }

    /** The scanner returns this code for the request it was started for. */
    static void scanned(Activity activity, ShadowActivity.IntentForResult scan, String code) {
        assertEquals(SbgScannerActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", code).putExtra("SCAN_RESULT_FORMAT", "CODE_128"));
        shadowOf(activity).clearNextStartedActivities();   // the scanner
    }

    /** A terminal or scale posts the message; the shop's next poll (due at the latest in 270 s) fetches it. */
    static void postAndPoll(ShopActivity shop, String json) {
        SbgServer.get().postTerminalMessage("current", json);
        poll(shop);
    }

    static void poll(ShopActivity shop) {
        int before = SbgServer.get().receivedRequests().size();
        // the clock moves a whole interval a step: a poll rescheduled only after the last answer still falls due
        long end = System.currentTimeMillis() + 20000;
        while (SbgServer.get().receivedRequests().stream().skip(before)
                .noneMatch(r -> r.startsWith("GET") && r.contains("/message"))) {
            if (System.currentTimeMillis() > end) {
                org.junit.Assert.fail("timed out waiting for the poll");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ShopActivity.DEFAULT_POLLING_INTERVAL));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        SelfDirectedStart.settle();
    }

    /**
     * Like Waits.until, but the device's clock goes on too (100 ms a step), so the next poll falls due: after a
     * message the shop polls again in 500 ms while a scale or checkout is active.
     */
    static void until(String what, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                org.junit.Assert.fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the standard dialog with this title. */
    static ScanBagGoDialog dialogTitled(ShopActivity shop, String title) {
        until("the dialog " + title, () -> dialog(shop) != null && dialog(shop).getView() != null
                && title.equals(text(dialog(shop).getView(), R.id.title)));
        return dialog(shop);
    }

    /** Waits for the standard dialog with this title and message. */
    static ScanBagGoDialog dialogSaying(ShopActivity shop, String title, String message) {
        until("the dialog " + message, () -> dialog(shop) != null && dialog(shop).getView() != null
                && title.equals(text(dialog(shop).getView(), R.id.title)) && message.equals(message(dialog(shop))));
        return dialog(shop);
    }

    static ScanBagGoDialog dialog(ShopActivity shop) {
        return (ScanBagGoDialog) shop.getSupportFragmentManager().findFragmentByTag(ScanBagGoDialog.DIALOG_FRAGMENT_TAG);
    }

    static String message(ScanBagGoDialog dialog) {
        return text(dialog.getView(), R.id.message);
    }

    static void tap(ScanBagGoDialog dialog, int buttonId, String label) {
        assertNotNull(dialog);
        View button = dialog.getView().findViewById(buttonId);
        assertEquals(label, ((TextView) button).getText().toString().trim());
        button.performClick();
        SelfDirectedStart.settle();
    }

    /** The receipt's rows as "name | quantity | price". */
    static java.util.List<String> receipt(ShopActivity shop) {
        android.widget.ListView items = shop.findViewById(R.id.items);
        java.util.List<String> rows = new java.util.ArrayList<>();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            View row = items.getAdapter().getView(i, null, items);
            if (row.findViewById(R.id.name) == null) {
                continue;   // the footer
            }
            rows.add(text(row, R.id.name) + " | " + text(row, R.id.quantity).trim() + " | " + text(row, R.id.price));
        }
        return rows;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The picture of a dialog's window. */
    static void picture(ScanBagGoDialog dialog, String name) throws Exception {
        View view = dialog.getDialog().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
