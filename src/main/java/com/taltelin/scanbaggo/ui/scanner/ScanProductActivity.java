/*
 * Runs a full-screen portrait barcode scan in which a ZBar ImageScanner, limited to seven formats,
 * is handed to a CameraSource that streams frames into the CameraSourcePreview. onCreate builds
 * the scanner and camera source and starts the preview, and onPause stops the preview. A later
 * onResume builds a fresh scanner and source, because wasActivityResumed records that a pause
 * happened. The first detected barcode beeps and is returned to the caller with RESULT_OK: its
 * text goes in SCAN_RESULT and its format, renamed to the app's naming, in SCAN_RESULT_FORMAT. The
 * cancel button finishes without setting a result.
 */
package com.taltelin.scanbaggo.ui.scanner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.hardware.Camera.CameraInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.util.SBGBeepManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zbar.BarcodeFormat;

import net.sourceforge.zbar.ImageScanner;

import org.opencv.android.OpenCVLoader;

@SuppressLint("LogNotTimber")
public class ScanProductActivity extends AppCompatActivity implements CameraSource.BarcodeDetectedListener {

    private Context context;
    private boolean useCamera = true;

    /**
     * Uses the runtime class name, so a subclass would log under its own name.
     */
    private String TAG = this.getClass().getSimpleName();

    private CameraSourcePreview mPreview;
    private CameraSource mCameraSource = null;

    private TextView mScannerTv;

    /**
     * Becomes true in onPause and false in onDestroy. onResume rebuilds the camera only when it is
     * true, because the first resume after onCreate finds the source already built and started.
     */
    private boolean wasActivityResumed = false;

    private ImageScanner mScanner;
    private SBGBeepManager mBeepManager;

    private boolean isPaymentValidation = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.sbg_scanner_layout);
        // initDebug loads OpenCV's native libraries from the app package itself.
        OpenCVLoader.initDebug();
        mPreview = findViewById(R.id.cameraSurface);
        context = getApplicationContext();
        mBeepManager = new SBGBeepManager(this);
        // Must run after mPreview is looked up, because building the source also starts it in that
        // preview.
        createCameraSourceBack();
        findViewById(R.id.cancelScan).setOnClickListener(
                v -> {
                    finish();
                }
        );
        mScannerTv = findViewById(R.id.awaiting_tv);

        // Flag telling whether the scan request comes from the payment validation workflow
        if (getIntent() != null) {
            // A missing extra defaults to false, which selects the plain awaiting-scan title.
            isPaymentValidation = getIntent().getBooleanExtra("fromPaymentValidation", false);
        }

        //Set title for scanner based on the workflow
        updateScannerText();

    }

    // creates an instance of the new CameraSource class and passes in the configurations for the camera.
    private void createCameraSourceBack() {
        // barcode detector
        setupScanner();
        // setup camera source
        if (useCamera) {
            // The builder receives the instance configured by setupScanner, so the scanner must be
            // set up first.
            mCameraSource = new CameraSource.Builder(context, mScanner, this)
                    .setFocusMode(4)
                    .setFlashMode(2)
                    .setFacing(CameraInfo.CAMERA_FACING_BACK)
                    .setBarcodeDetectListener(this)
                    .build();
            // Starts the preview right away, so each call to createCameraSourceBack both replaces
            // the source and restarts the camera.
            startCameraSource();
        } else {
            finish();
        }
    }

    private void updateScannerText() {
        if (isPaymentValidation) {
            mScannerTv.setText(R.string.scanner_awaiting_payment_validation);
        } else {
            mScannerTv.setText(R.string.awaiting_scan);
        }
    }

    /**
     * Starting or restarting the camera source, if it exists.  If the camera source doesn't exist yet
     * (e.g., because onResume was called before the camera source was created), this will be called
     * again when the camera source is created.
     */
    private void startCameraSource() {
        if (useCamera) {
            if (mCameraSource != null) {
                // mPreview.start can throw IOException while opening the camera.
                try {
                    mPreview.start(mCameraSource);
                } catch (IOException e) {
                    Log.e(TAG, "Unable to start camera source 2.", e);
                    // On failure the source is released and set to null, so later calls here skip
                    // it until createCameraSourceBack builds a new one.
                    mCameraSource.release();
                    mCameraSource = null;
                }
            }
        }
    }

    private void stopCameraSource() {
        // Only the preview is stopped; the CameraSource object is kept, though the next onResume
        // replaces it.
        mPreview.stop();
    }

    @Override
    public void onBarcodeRotated(Bitmap barcodeImage) {
        // Not in use
    }

    public void setupScanner() {

        mScanner = new net.sourceforge.zbar.ImageScanner();

        // ZBar density 3 makes the scanner sample every third pixel line in this direction; the Y
        // setting below does the same vertically.
        mScanner.setConfig(0, net.sourceforge.zbar.Config.X_DENSITY, 3);//increases the performance

        mScanner.setConfig(0, net.sourceforge.zbar.Config.Y_DENSITY, 3);

        // Symbology 0 addresses every symbology, so all are switched off before the loop turns
        // back on only the listed ones.
        mScanner.setConfig(0, net.sourceforge.zbar.Config.ENABLE, 0); // disable all symbologies

        for (BarcodeFormat format : setupFormats()) {

            mScanner.setConfig(format.getId(), 0, 1); // enable only the supported formats

        }

    }

    /**
     * Below is the qualified barcodes formats to decode any barcodes the list can be modified or added
     */
    public List<BarcodeFormat> setupFormats() {
        // Same seven formats as SbgScannerFragment.setupFormats; a change to one list does not
        // reach the other.
        List<BarcodeFormat> list = new ArrayList<BarcodeFormat>();
        list.add(BarcodeFormat.UPCA);
        list.add(BarcodeFormat.UPCE);
        list.add(BarcodeFormat.I25);
        list.add(BarcodeFormat.CODE128);
        list.add(BarcodeFormat.EAN13);
        list.add(BarcodeFormat.DATABAR);
        list.add(BarcodeFormat.DATABAR_EXP);
        return list;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped on the first resume, when onCreate has just built and started the source.
        if (wasActivityResumed) {
            if (useCamera) {
                // Builds a new ImageScanner and CameraSource rather than restarting the stopped
                // one.
                createCameraSourceBack();
            } else {
                startCameraSource();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        wasActivityResumed = true;
        stopCameraSource();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the flag. onPause has already stopped the preview by the time this runs, so the
        // stop here repeats it.
        wasActivityResumed = false;
        stopCameraSource();
    }

    @Override
    public void onBarcodeDetected(String code, String codeType) {
        // The beep plays before the result is built and the activity finishes.
        mBeepManager.playBeepSoundAndVibrate();
        Intent intent = new Intent();
        intent.putExtra("SCAN_RESULT", code);
        // Example: a codeType of "I25" is stored as "ITF".
        intent.putExtra("SCAN_RESULT_FORMAT", mapToSBGBarcodeFormat(codeType));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Map scanner code types to SBG barcode formats
     *
     * @param scannerCodeType code type reported by the scanner
     * @return SBG barcode format as string
     */
    private String mapToSBGBarcodeFormat(String scannerCodeType) {
        // Starts as the input, so null and any name without a case below are returned unchanged.
        String codeType = scannerCodeType;
        if (scannerCodeType != null) {
            switch (scannerCodeType) {
                case "CODE128":
                    codeType = "CODE_128";
                    break;
                case "UPCA":
                    codeType = "UPC_A";
                    break;
                case "UPCE":
                    codeType = "UPC_E";
                    break;
                case "I25":
                    codeType = "ITF";
                    break;
                case "EAN13":
                    codeType = "EAN_13";
                    break;
                // Both DataBar variants collapse to one name, so the caller cannot tell them
                // apart. Every mapped value here equals the code of a Symbology constant.
                case "DATABAR":
                case "DATABAR_EXP":
                    codeType = "GS1_DATABAR";
                    break;
                default:
                    break;
            }
        }
        return codeType;
    }
}
