/*
 * Exercises both scanner activities against Robolectric's camera shadow. The @Before method
 * registers a back camera at index 0, and frame() builds preview frames that the tests push
 * through invokePreviewCallback. SbgScannerActivity is followed from the shop's scan button
 * through the permission prompt and the surface callbacks. Two identical reads then give the
 * result that the shop adds to its cart. Further tests cover blank frames, a replaced code, and
 * closing by back or cancel with the camera released. ScanProductActivity is checked to return on
 * its first read and to hand back unused buffers.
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
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.taltelin.scanbaggo.core.PermissionUtil;
import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.ui.scanner.ScanProductActivity;
import com.taltelin.scanbaggo.ui.scanner.ui.SbgScannerActivity;
import com.taltelin.scanbaggo.ui.shop.ReceiptFragment;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;
import com.taltelin.scanbaggo.ui.shop.ShopActivityFragmentManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import standin.server.SbgServer;

/**
 * J28: the barcode scanner. The device's back camera is Robolectric's camera shadow; the test hands it preview frames
 * (NV21, 640x480) showing barcodes that ZXing draws, and the app decodes them through the ZBar stand-in.
 * LegacyBarcodeScannerView loads the native library "iconv" when it is made; on the device that library belongs to
 * the ZBar decoder, on the JVM it does not exist. The class is instrumented by Robolectric (instrumentedPackages), which
 * turns System.loadLibrary into a no-op in instrumented code as it does for the framework's own native libraries.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi",
        instrumentedPackages = "com.taltelin.scanbaggo.ui.scanner.common.LegacyBarcodeScannerView")
public class BarcodeScannerTest {

    private final ScanBagGoApplication app = ScanBagGoApplication.getApplication();

    @Before
    public void aPhoneWithABackCamera() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        // Gives Camera.getCameraInfo a back-facing camera at index 0 mounted at 90 degrees; each
        // test starts from this registration.
        ShadowCamera.addCameraInfo(0, back);
    }

    @Test
    public void theShopsScanButtonOpensTheScannerWhichReadsTheBarcodeTwiceAndReturnsIt() throws Exception {
        ShopActivity shop = SelfDirectedStart.shop("TAL01");
        shadowOf(shop).clearNextStartedActivities();   // the legal announcement
        SelfDirectedStart.settle();
        // the first tap asks for the camera (and storage); once the shopper allows it the scanner opens
        shop.findViewById(R.id.scan_button).performClick();
        // Without the camera permission, the first tap starts nothing; it only shows the
        // explanation dialog checked next.
        assertNull(shadowOf(shop).getNextStartedActivityForResult());
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(shop.getString(R.string.permission_message),
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // The positive button is what makes the shop request the permissions read below.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SelfDirectedStart.settle();
        // Uses the list the app actually requested, so the grant matches it whatever it holds, as
        // long as the camera is in it.
        String[] asked = shadowOf(shop).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.CAMERA));
        // The grant is made on the application so that later permission checks pass, and the
        // callback is then delivered by hand because Robolectric never answers the request.
        shadowOf(app).grantPermissions(asked);
        // One PERMISSION_GRANTED per requested permission, in the same order, as
        // onRequestPermissionsResult expects.
        int[] granted = new int[asked.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        shop.onRequestPermissionsResult(PermissionUtil.PERMISSION_CAMERA_REQUEST, asked, granted);
        ShadowActivity.IntentForResult scan = shadowOf(shop).getNextStartedActivityForResult();
        assertEquals(SbgScannerActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(ShopActivity.SCANNED_BARCODE_ZXING, scan.requestCode);

        SbgScannerActivity scanner = Robolectric.buildActivity(SbgScannerActivity.class, scan.intent).setup().get();
        assertEquals("Point the camera at a barcode", ((TextView) scanner.findViewById(R.id.awaiting_tv)).getText());
        assertNull("full screen, no action bar", scanner.getSupportActionBar());
        // Reads the scanner view's private mCamera by reflection, so renaming that field breaks
        // these tests.
        Camera camera = ReflectionHelpers.getField(scannerView(scanner), "mCamera");
        assertNotNull("the back camera is open", camera);
        // the preview surface comes up: the camera shows its picture and focuses
        SurfaceView preview = (SurfaceView) scannerView(scanner).getChildAt(0);
        // Robolectric never creates a real surface, so the test calls surfaceCreated on every
        // registered callback itself; this is what starts the preview and the autofocus asserted
        // below.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        assertTrue(shadowOf(camera).isPreviewing());
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        AppStartTest.picture(scanner, "scanner.png");

        // the milk's barcode in front of the camera: read once it waits for a second read, then returns it
        byte[] milk = frame(camera, "012345000010", BarcodeFormat.UPC_A);
        // One read is not enough: the scanner stays open until the same code is read a second
        // time.
        shadowOf(camera).invokePreviewCallback(milk);
        assertFalse(scanner.isFinishing());
        shadowOf(camera).invokePreviewCallback(milk);
        assertTrue(scanner.isFinishing());
        // The returned intent carries the text in SCAN_RESULT and the ZXing format name in
        // SCAN_RESULT_FORMAT.
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        Intent result = shadowOf(scanner).getResultIntent();
        assertEquals("012345000010", result.getStringExtra("SCAN_RESULT"));
        assertEquals("UPC_A", result.getStringExtra("SCAN_RESULT_FORMAT"));

        // the shop adds what the scanner returned to the cart and shows it on the receipt
        shadowOf(shop).receiveResult(scan.intent, Activity.RESULT_OK, result);
        // Both the fragment and the cart list are checked for null first, because either can be
        // missing before the receipt is shown.
        Waits.until("the milk on the receipt", () -> shop.getSupportFragmentManager()
                .findFragmentByTag(ShopActivityFragmentManager.RECEIPT_FRAGMENT_TAG) != null
                && ReceiptFragment.getCartItems() != null
                && ReceiptFragment.getCartItems().stream().anyMatch(i -> "012345000010".equals(i.getBarcode())));
        // The substring add-item also matches a longer path that begins with it.
        assertTrue(SbgServer.get().receivedRequests().stream()
                .anyMatch(r -> r.contains("add-item") && r.contains("012345000010")));
        // Lets pending main-looper work finish before the test ends.
        SelfDirectedStart.settle();
    }

    @Test
    public void framesWithoutABarcodeKeepItScanningAndAMissedCodeIsReturnedAsItsReplacement() throws Exception {
        // Started on its own with a plain intent; no shop is needed to test decoding.
        SbgScannerActivity scanner = Robolectric.buildActivity(SbgScannerActivity.class,
                new Intent(app, SbgScannerActivity.class)).setup().get();
        Camera camera = ReflectionHelpers.getField(scannerView(scanner), "mCamera");
        byte[] nothing = frame(camera, null, null);
        // Three frames with no barcode must not close the scanner.
        for (int i = 0; i < 3; i++) {
            shadowOf(camera).invokePreviewCallback(nothing);
        }
        assertFalse(scanner.isFinishing());

        // one of the codes the scanner replaces, printed as Code 128
        byte[] missed = frame(camera, "715756100800", BarcodeFormat.CODE_128);
        // The code is read twice, as for the milk, and the returned text is the replacement
        // 715756100200 rather than the printed 715756100800, while the format stays CODE_128.
        shadowOf(camera).invokePreviewCallback(missed);
        shadowOf(camera).invokePreviewCallback(missed);
        assertTrue(scanner.isFinishing());
        Intent result = shadowOf(scanner).getResultIntent();
        assertEquals("715756100200", result.getStringExtra("SCAN_RESULT"));
        assertEquals("CODE_128", result.getStringExtra("SCAN_RESULT_FORMAT"));
    }

    @Test
    public void backOrCancelClosesTheScannerWithoutAResultAndReleasesTheCamera() {
        // The controller is kept so the test can drive the lifecycle to destroy after finishing.
        ActivityController<SbgScannerActivity> controller = Robolectric.buildActivity(SbgScannerActivity.class,
                new Intent(app, SbgScannerActivity.class)).setup();
        Camera camera = ReflectionHelpers.getField(scannerView(controller.get()), "mCamera");
        // Goes through the back dispatcher, which is how a back press reaches the activity.
        controller.get().getOnBackPressedDispatcher().onBackPressed();
        assertTrue(controller.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());
        // Finishing does not run the later lifecycle steps under Robolectric, so pause, stop and
        // destroy are driven here before the release check.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(camera).isReleased());

        // A second scanner is used for the cancel button, because the first has already been
        // destroyed.
        SbgScannerActivity again = Robolectric.buildActivity(SbgScannerActivity.class,
                new Intent(app, SbgScannerActivity.class)).setup().get();
        again.findViewById(R.id.cancelScan).performClick();
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
    }

    @Test
    public void theCameraSourceScannerReturnsTheFirstBarcodeItReads() throws Exception {
        ActivityController<ScanProductActivity> controller = Robolectric.buildActivity(ScanProductActivity.class,
                new Intent(app, ScanProductActivity.class)).setup();
        ScanProductActivity scanner = controller.get();
        // The camera sits two private fields deep, in mCameraSource and then its mCamera, read by
        // reflection.
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(scanner, "mCameraSource"), "mCamera");
        assertNotNull("the back camera is open", camera);
        assertEquals("Point the camera at a barcode", ((TextView) scanner.findViewById(R.id.awaiting_tv)).getText());

        // a frame without a barcode hands its buffer back for the next frame
        byte[] nothing = frame(camera, null, null);
        shadowOf(camera).invokePreviewCallback(nothing);
        assertFalse(scanner.isFinishing());
        // The shadow records every buffer passed to addCallbackBuffer; the count of two includes
        // the buffer returned after the blank frame.
        assertEquals(2, shadowOf(camera).getAddedCallbackBuffers().size());

        // Unlike SbgScannerActivity, a single frame with a barcode is enough to finish.
        shadowOf(camera).invokePreviewCallback(frame(camera, "2001234500012", BarcodeFormat.EAN_13));
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        Intent result = shadowOf(scanner).getResultIntent();
        assertEquals("2001234500012", result.getStringExtra("SCAN_RESULT"));
        assertEquals("EAN_13", result.getStringExtra("SCAN_RESULT_FORMAT"));
        // The camera is released only after the lifecycle reaches destroy.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(camera).isReleased());
    }

    private static ViewGroup scannerView(Activity scanner) {
        return scanner.findViewById(R.id.scanner_view);
    }

    /**
     * A preview frame of the camera's preview size in NV21: a white picture with the barcode (none when contents is
     * null) drawn in black in its middle, and neutral colour planes.
     */
    private static byte[] frame(Camera camera, String contents, BarcodeFormat format) throws Exception {
        // Uses the camera's current preview size, so the frame matches what the preview callback
        // would carry; for example, 640x480 gives 460800 bytes.
        Camera.Size size = camera.getParameters().getPreviewSize();
        int width = size.width;
        int height = size.height;
        // NV21 holds a full-size luma plane followed by interleaved V and U at a quarter of the
        // resolution, so it needs width × height × 3/2 bytes.
        byte[] nv21 = new byte[width * height * 3 / 2];
        // A luma of 255 across the whole picture makes it white.
        Arrays.fill(nv21, 0, width * height, (byte) 255);
        // A value of 128 in both chroma planes means no colour, so only luma decides what is
        // drawn.
        Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
        if (contents != null) {
            // The barcode is sized to 3/4 of the width and 1/3 of the height, for example 480x160
            // in a 640x480 frame.
            BitMatrix bars = new MultiFormatWriter().encode(contents, format, width * 3 / 4, height / 3);
            // Centres the bars: (640 - 480) / 2 = 80 from the left and (480 - 160) / 2 = 160 from
            // the top.
            int left = (width - bars.getWidth()) / 2;
            int top = (height - bars.getHeight()) / 2;
            for (int y = 0; y < bars.getHeight(); y++) {
                for (int x = 0; x < bars.getWidth(); x++) {
                    if (bars.get(x, y)) {
                        // Only the luma byte of each set module is changed, which turns that pixel
                        // black.
                        nv21[(top + y) * width + left + x] = 0;
                    }
                }
            }
        }
        return nv21;
    }
}
