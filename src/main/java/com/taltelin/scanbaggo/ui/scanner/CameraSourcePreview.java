package com.taltelin.scanbaggo.ui.scanner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * Camera preview of ScanProductActivity: a ViewGroup holding the SurfaceView a CameraSource shows its preview on.
 */
@SuppressLint("LogNotTimber")
public class CameraSourcePreview extends ViewGroup {

    private static final String TAG = "CameraSourcePreview";

    private final SurfaceView mSurfaceView;
    private CameraSource mCameraSource;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(new SurfaceCallback());
        addView(mSurfaceView);
    }

    /**
     * Starts the camera source on this preview's surface. The camera opens at once; its preview shows as soon as
     * the surface exists.
     */
    public void start(CameraSource cameraSource) throws IOException {
        mCameraSource = cameraSource;
        mCameraSource.start(mSurfaceView.getHolder());
    }

    public void stop() {
        if (mCameraSource != null) {
            mCameraSource.stop();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        mSurfaceView.layout(0, 0, right - left, bottom - top);
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (mCameraSource != null) {
                try {
                    mCameraSource.start(holder);
                } catch (IOException e) {
                    Log.e(TAG, "Could not start camera source.", e);
                }
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // The preview keeps running across size changes of the surface.
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The activity stops the camera source when it pauses.
        }
    }
}
