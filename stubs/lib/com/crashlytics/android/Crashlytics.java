// Stand-in for Fabric Crashlytics (com.crashlytics.android, not served by any registry): only the members this app
// calls. Nothing is sent anywhere; everything goes to android.util.Log.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

/**
 * The crash-reporting kit: custom keys, log lines and caught exceptions are written to the log under tag
 * "Crashlytics" (log lines under their own tag and priority).
 */
public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";

    public static void setString(String key, String value) {
        Log.i(TAG, key + " = " + value);
    }

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "Non-fatal exception", throwable);
    }
}
