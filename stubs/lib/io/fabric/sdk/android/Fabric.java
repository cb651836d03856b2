// Stand-in for the Fabric SDK (io.fabric.sdk.android, not served by any registry): only the members this app calls.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Starts the given kits once per process and logs each one; later calls are ignored, as with the real SDK.
 */
public class Fabric {

    private static final String TAG = "Fabric";

    private static boolean started;

    public static synchronized void with(Context context, Kit... kits) {
        if (started) {
            return;
        }
        started = true;
        for (Kit kit : kits) {
            Log.i(TAG, "Started " + kit.getClass().getSimpleName() + " for " + context.getPackageName());
        }
    }
}
