package com.taltelin.scanbaggo.ui.scanner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.camera2.CameraMetadata;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.taltelin.scanbaggo.ui.Utils;
import com.taltelin.scanbaggo.ui.scanner.util.CameraUtil;

import java.io.IOException;
import java.util.List;

import me.dm7.barcodescanner.zbar.BarcodeFormat;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;

/**
 * Barcode source of ScanProductActivity on the legacy android.hardware.Camera: opens the camera with the facing,
 * focus and flash modes given to its Builder, shows the preview on the surface it is started with and runs the
 * preview frames through the zbar ImageScanner. The first barcode read is reported to the BarcodeDetectedListener
 * with its zbar format name ("UPCA", "EAN13", ...).
 */
@SuppressLint("LogNotTimber")
public class CameraSource {

    private static final String TAG = "CameraSource";

    /**
     * Receives what the camera source reads.
     */
    public interface BarcodeDetectedListener {
        void onBarcodeDetected(String code, String codeType);

        void onBarcodeRotated(Bitmap barcodeImage);
    }

    private final Context mContext;
    private final ImageScanner mScanner;
    private BarcodeDetectedListener mBarcodeDetectedListener;
    private int mFacing = CameraInfo.CAMERA_FACING_BACK;
    private int mFocusMode;
    private int mFlashMode;

    private Camera mCamera;
    private Camera.Size mPreviewSize;
    private boolean mPreviewing;

    private CameraSource(Context context, ImageScanner scanner, BarcodeDetectedListener listener) {
        mContext = context;
        mScanner = scanner;
        mBarcodeDetectedListener = listener;
    }

    /**
     * Opens the camera, when it is not open yet, and starts its preview on the holder's surface once that surface
     * exists; called again when the surface is created.
     *
     * @throws IOException when the requested camera is missing or cannot be opened or shown
     */
    public void start(SurfaceHolder surfaceHolder) throws IOException {
        if (mCamera == null) {
            mCamera = createCamera();
        }
        Surface surface = surfaceHolder.getSurface();
        if (!mPreviewing && surface != null && surface.isValid()) {
            mCamera.setPreviewDisplay(surfaceHolder);
            mCamera.startPreview();
            mPreviewing = true;
        }
    }

    /**
     * Stops the preview and releases the camera; start opens it again.
     */
    public void stop() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.setPreviewCallbackWithBuffer(null);
            mCamera.release();
            mCamera = null;
            mPreviewing = false;
        }
    }

    /**
     * Releases the camera of a source that is given up.
     */
    public void release() {
        stop();
    }

    private Camera createCamera() throws IOException {
        int cameraId = getIdForRequestedCamera(mFacing);
        if (cameraId == -1) {
            throw new IOException("Could not find requested camera.");
        }
        Camera camera = CameraUtil.getLegacyCameraInstance(cameraId);
        if (camera == null) {
            throw new IOException("Could not open camera " + cameraId);
        }

        Camera.Parameters parameters = camera.getParameters();
        Camera.Size previewSize = pickPreviewSize(parameters.getSupportedPreviewSizes());
        if (previewSize != null) {
            parameters.setPreviewSize(previewSize.width, previewSize.height);
        }
        // NV21 starts with the Y plane, which zbar reads as a "Y800" grey image.
        parameters.setPreviewFormat(ImageFormat.NV21);
        String focusMode = toLegacyFocusMode(mFocusMode);
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(focusMode)) {
            parameters.setFocusMode(focusMode);
        } else {
            Log.i(TAG, "Focus mode " + focusMode + " is not supported on this device.");
        }
        String flashMode = toLegacyFlashMode(mFlashMode);
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (flashModes != null && flashModes.contains(flashMode)) {
            parameters.setFlashMode(flashMode);
        } else {
            Log.i(TAG, "Flash mode " + flashMode + " is not supported on this device.");
        }
        camera.setParameters(parameters);
        mPreviewSize = camera.getParameters().getPreviewSize();

        camera.setDisplayOrientation(getDisplayOrientation(cameraId));
        // One frame buffer: while a frame is decoded the camera has nowhere to put the next one and skips it.
        camera.setPreviewCallbackWithBuffer(new FrameCallback());
        camera.addCallbackBuffer(new byte[mPreviewSize.width * mPreviewSize.height
                * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8]);
        return camera;
    }

    private static int getIdForRequestedCamera(int facing) {
        CameraInfo cameraInfo = new CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The preview size whose aspect ratio is nearest the screen's (portrait: height over width, the camera's sizes
     * are landscape), the larger one on a tie, so the full-screen preview is not stretched.
     */
    private Camera.Size pickPreviewSize(List<Camera.Size> sizes) {
        if (sizes == null) {
            return null;
        }
        float screenRatio = Utils.getScreenRatio(mContext);
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            float diff = Math.abs((float) size.width / size.height - screenRatio);
            if (best == null || diff < bestDiff || diff == bestDiff && size.width > best.width) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    private int getDisplayOrientation(int cameraId) {
        CameraInfo info = new CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = Utils.getScreenRotation(mContext) * 90;
        if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
            // The front camera's picture is mirrored.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * Focus modes are given as camera2 CONTROL_AF_MODE values (4: continuous picture focus).
     */
    private static String toLegacyFocusMode(int focusMode) {
        switch (focusMode) {
            case CameraMetadata.CONTROL_AF_MODE_AUTO:
                return Camera.Parameters.FOCUS_MODE_AUTO;
            case CameraMetadata.CONTROL_AF_MODE_MACRO:
                return Camera.Parameters.FOCUS_MODE_MACRO;
            case CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO:
                return Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
            case CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE:
                return Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
            case CameraMetadata.CONTROL_AF_MODE_EDOF:
                return Camera.Parameters.FOCUS_MODE_EDOF;
            default:
                // CONTROL_AF_MODE_OFF: the lens stays at infinity.
                return Camera.Parameters.FOCUS_MODE_INFINITY;
        }
    }

    /**
     * Flash modes are given as camera2 CONTROL_AE_MODE values (2: flash on automatically).
     */
    private static String toLegacyFlashMode(int flashMode) {
        switch (flashMode) {
            case CameraMetadata.CONTROL_AE_MODE_ON_AUTO_FLASH:
                return Camera.Parameters.FLASH_MODE_AUTO;
            case CameraMetadata.CONTROL_AE_MODE_ON_ALWAYS_FLASH:
                return Camera.Parameters.FLASH_MODE_ON;
            case CameraMetadata.CONTROL_AE_MODE_ON_AUTO_FLASH_REDEYE:
                return Camera.Parameters.FLASH_MODE_RED_EYE;
            default:
                // CONTROL_AE_MODE_OFF and CONTROL_AE_MODE_ON: no flash.
                return Camera.Parameters.FLASH_MODE_OFF;
        }
    }

    /**
     * Decodes each preview frame on the thread that opened the camera.
     */
    private class FrameCallback implements Camera.PreviewCallback {

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            Image image = new Image(mPreviewSize.width, mPreviewSize.height, "Y800");
            image.setData(data);
            if (mScanner.scanImage(image) != 0) {
                for (Symbol symbol : mScanner.getResults()) {
                    if (!TextUtils.isEmpty(symbol.getData())) {
                        // The buffer is not handed back, so no further frame arrives after a barcode is read.
                        mBarcodeDetectedListener.onBarcodeDetected(symbol.getData(),
                                BarcodeFormat.getFormatById(symbol.getType()).getName());
                        return;
                    }
                }
            }
            camera.addCallbackBuffer(data);
        }
    }

    public static class Builder {

        private final CameraSource mCameraSource;

        public Builder(Context context, ImageScanner scanner, BarcodeDetectedListener listener) {
            mCameraSource = new CameraSource(context, scanner, listener);
        }

        public Builder setFocusMode(int focusMode) {
            mCameraSource.mFocusMode = focusMode;
            return this;
        }

        public Builder setFlashMode(int flashMode) {
            mCameraSource.mFlashMode = flashMode;
            return this;
        }

        /**
         * CameraInfo.CAMERA_FACING_BACK or CAMERA_FACING_FRONT.
         */
        public Builder setFacing(int facing) {
            mCameraSource.mFacing = facing;
            return this;
        }

        public Builder setBarcodeDetectListener(BarcodeDetectedListener listener) {
            mCameraSource.mBarcodeDetectedListener = listener;
            return this;
        }

        public CameraSource build() {
            return mCameraSource;
        }
    }
}
