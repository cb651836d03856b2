package com.taltelin.scanbaggo.ui.scanner.util

import android.hardware.Camera
import android.hardware.Camera.CameraInfo

class CameraUtil {

    companion object {

        /**
         * Identifies if the device supports flashing
         *
         * @return true if the camera supports flashing
         */
        @JvmStatic
        fun isFlashSupported(camera: Camera?): Boolean {
            var result = false
            if (camera != null) {
                val parameters = camera.parameters
                // A null current flash mode counts as no flash, without checking the supported
                // list.
                if (parameters.flashMode == null) {
                    // Current Camera seems to not support Flash light ...
                    result = false
                } else {
                    // A list holding only FLASH_MODE_OFF also counts as unsupported, since flash
                    // could never be switched on.
                    val supportedFlashModes = parameters.supportedFlashModes
                    // Some Camera's are returning null ...
                    if (supportedFlashModes == null || supportedFlashModes.isEmpty()
                        || supportedFlashModes.size == 1 && supportedFlashModes[0] == Camera.Parameters.FLASH_MODE_OFF
                    ) {
                        // Flash Light is not supported ...
                        result = false
                    } else {
                        // Flash is supported ...
                        result = true
                    }
                }
            }
            return result
        }

        @JvmStatic
        private fun getDefaultBackFacingCamera(): Int {
            // -1 means no back-facing camera was found; getLegacyCameraInstance then falls back to
            // Camera.open().
            var foundIndex = -1
            val cameraInfo = CameraInfo()
            val numberOfCameras = Camera.getNumberOfCameras()
            if (numberOfCameras >= 0) {
                // The first back-facing camera wins, and one CameraInfo is reused for every query.
                for (i in 0 until numberOfCameras) {
                    Camera.getCameraInfo(i, cameraInfo)
                    if (cameraInfo.facing == CameraInfo.CAMERA_FACING_BACK) {
                        foundIndex = i
                        break
                    }
                }
            }

            return foundIndex
        }

        /**
         * A safe way to get an instance of the Camera object.
         */
        @JvmStatic
        fun getLegacyCameraInstance(cameraId: Int): Camera? {
            var c: Camera? = null
            try {
                // Any exception, such as the camera being held elsewhere, yields null instead of
                // propagating.
                c = if (cameraId == -1) Camera.open() else Camera.open(cameraId)

            } catch (e: Exception) {
                // Camera is not available (in use or does not exist)
            }

            return c // returns null if camera is unavailable
        }

        @JvmStatic
        fun getLegacyCameraInstance(): Camera? {
            return getLegacyCameraInstance(getDefaultBackFacingCamera())
        }
    }
}
