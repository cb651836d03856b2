package com.taltelin.scanbaggo.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtil {

    public static final int PERMISSION_CAMERA_REQUEST = 21;
    private static String cameraPermission = Manifest.permission.CAMERA;
    private static String writeStoragePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static String readStoragePermission = Manifest.permission.READ_EXTERNAL_STORAGE;
    public static int permissionGranted = PackageManager.PERMISSION_GRANTED;

    /**
     * Camera, write storage and read storage must all be granted. If any one is missing, all three
     * are requested again.
     */
    private static boolean isPermissionGranted(Context activity) {
        return ContextCompat.checkSelfPermission(activity, cameraPermission) == permissionGranted
               && ContextCompat.checkSelfPermission(activity, writeStoragePermission) == permissionGranted
               && ContextCompat.checkSelfPermission(activity, readStoragePermission) == permissionGranted;
    }

    private static void showRequestPermissionRationale(Context activity, String message, DialogInterface.OnClickListener onClickListener) {
        // The dialog can't be cancelled, so OK is the only way out, and OK starts the system
        // permission request.
        new AlertDialog.Builder(activity).setTitle("Scan Bag Go").setMessage(message).setPositiveButton(R.string.ok, onClickListener).setCancelable(false).create().show();
    }

    /**
     * Check for permissions if permission are not granted show a messge to the user with appropriate rectionale
     *
     * @param activity context for which need to check the permissions
     * @return true if permission is granted
     */
    public static boolean checkForPermissions(Activity activity) {
        // Returns false whenever the prompt is shown. The user's answer arrives later in the
        // activity's onRequestPermissionsResult with request code 21.
        if (isPermissionGranted(activity)) {
            return true;
        }
        String permissionRationaleMsg = activity.getResources().getString(R.string.permission_message);
        showRequestPermissionRationale(activity, permissionRationaleMsg, (dialog, which) -> ActivityCompat.requestPermissions(activity, new String[]{cameraPermission, writeStoragePermission, readStoragePermission}, PERMISSION_CAMERA_REQUEST));
        return false;
    }

    /**
     * Check the GPS permission
     *
     * @param context Context through which it checks permission
     * @return True if fine grained location permission is granted, false otherwise
     */
    public static boolean isLocationPermissionGranted(final Context context) {
        // Checks fine location only; coarse location alone counts as not granted.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
