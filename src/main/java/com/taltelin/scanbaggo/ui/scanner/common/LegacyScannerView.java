package com.taltelin.scanbaggo.ui.scanner.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.taltelin.scanbaggo.ui.Utils;
import com.taltelin.scanbaggo.ui.scanner.util.CameraUtil;

import java.io.IOException;

import me.dm7.barcodescanner.core.ViewFinderView;

/**
 * Camera view of the legacy (android.hardware.Camera) barcode scanner, after the dm7 BarcodeScannerView: a preview
 * SurfaceView under the dm7 viewfinder. It opens the back camera and hands the preview frames to the subclass's
 * onPreviewFrame through the one-shot preview callback, one frame at a time: the subclass re-arms the callback
 * after every frame.
 */
@SuppressLint("LogNotTimber")
public abstract class LegacyScannerView extends FrameLayout implements Camera.PreviewCallback {

    private static final String LOG_TAG = "LegacyScannerView";
    /**
     * Pause between two focus runs while auto-focus is on.
     */
    private static final long AUTO_FOCUS_INTERVAL_MS = 1000;

    private final SurfaceView mPreview;
    private final Handler mAutoFocusHandler = new Handler(Looper.getMainLooper());
    private Camera mCamera;
    private boolean mSurfaceCreated;
    private boolean mPreviewing;
    private boolean mAutoFocus;

    private final Runnable mDoAutoFocus = new Runnable() {
        @Override
        public void run() {
            if (mPreviewing && mAutoFocus) {
                safeAutoFocus();
            }
        }
    };

    /**
     * Every finished focus run schedules the next one, so the focus follows the item in front of the camera.
     */
    private final Camera.AutoFocusCallback mAutoFocusCallback = (success, camera) -> scheduleAutoFocus();

    public LegacyScannerView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        mPreview = new SurfaceView(context);
        mPreview.getHolder().addCallback(new PreviewSurfaceCallback());
        addView(mPreview);
        addView(new ViewFinderView(context));
    }

    /**
     * Opens the back camera. The frame callback is armed at once; the preview itself starts as soon as the preview
     * surface exists. When no camera can be opened the view stays black.
     */
    public void startCamera() {
        mCamera = CameraUtil.getLegacyCameraInstance();
        if (mCamera == null) {
            Log.e(LOG_TAG, "Camera is not available");
            return;
        }
        mCamera.setDisplayOrientation(getDisplayOrientation());
        startPreviewIfReady();
    }

    /**
     * Stops the preview and releases the camera for other apps; startCamera opens it again.
     */
    public void stopCamera() {
        if (mCamera != null) {
            stopCameraPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Turns the torch on or off, on cameras that have a flash.
     */
    public void setFlash(boolean flag) {
        if (mCamera != null && CameraUtil.isFlashSupported(mCamera)) {
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setFlashMode(flag ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(parameters);
        }
    }

    /**
     * Turns the repeated focus runs on or off. Kept until the preview runs when the preview has not started yet.
     */
    public void setAutoFocus(boolean state) {
        mAutoFocus = state;
        if (mPreviewing) {
            if (state) {
                safeAutoFocus();
            } else {
                mAutoFocusHandler.removeCallbacks(mDoAutoFocus);
                mCamera.cancelAutoFocus();
            }
        }
    }

    /**
     * Restarts the preview and re-arms the frame callback.
     */
    public void resetScannerPreview() {
        if (mCamera != null) {
            stopCameraPreview();
            startPreviewIfReady();
        }
    }

    private void startPreviewIfReady() {
        if (mSurfaceCreated) {
            showCameraPreview();
        } else {
            // surfaceCreated starts the preview later; the callback already takes any frame delivered meanwhile.
            mCamera.setOneShotPreviewCallback(this);
        }
    }

    private void showCameraPreview() {
        try {
            mCamera.setPreviewDisplay(mPreview.getHolder());
            mCamera.setOneShotPreviewCallback(this);
            mCamera.startPreview();
            mPreviewing = true;
            if (mAutoFocus) {
                safeAutoFocus();
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, "Could not start the camera preview", e);
        }
    }

    private void stopCameraPreview() {
        mAutoFocusHandler.removeCallbacks(mDoAutoFocus);
        if (mPreviewing) {
            mCamera.cancelAutoFocus();
            mPreviewing = false;
        }
        mCamera.setOneShotPreviewCallback(null);
        mCamera.stopPreview();
    }

    private void safeAutoFocus() {
        try {
            mCamera.autoFocus(mAutoFocusCallback);
        } catch (RuntimeException e) {
            // Some cameras refuse a focus run now and then: try again later.
            scheduleAutoFocus();
        }
    }

    private void scheduleAutoFocus() {
        mAutoFocusHandler.postDelayed(mDoAutoFocus, AUTO_FOCUS_INTERVAL_MS);
    }

    /**
     * Rotation that shows the back camera's picture upright on the current screen rotation; 0 when the device lists
     * no back camera.
     */
    private int getDisplayOrientation() {
        int degrees = Utils.getScreenRotation(getContext()) * 90;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return (info.orientation - degrees + 360) % 360;
            }
        }
        return 0;
    }

    private class PreviewSurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            mSurfaceCreated = true;
            if (mCamera != null) {
                showCameraPreview();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // The preview keeps running across size changes of the surface.
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            mSurfaceCreated = false;
            if (mCamera != null) {
                stopCameraPreview();
            }
        }
    }
}
