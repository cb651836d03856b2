package com.taltelin.scanbaggo.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.taltelin.scanbaggo.transport.models.ConnectionCheckerResult;

/**
 *
 * Custom Logger utility used to intercept specific events to trigger additional
 * logging needed
 *
 */
@SuppressLint("LogNotTimber")
public class Logger {
    /**
     * Log connection check results
     *
     * @param result Connection check result object containing the results
     * @param context Current context
     */
    public static void log(final ConnectionCheckerResult result, final Context context) {
        Bundle params = new Bundle();
        params.putString("ErrorLog", result.toString());
        // Packs signal strength and time into one string, for example "dBm=-60|time=" followed by
        // the timestamp.
        params.putString("SignalLog", "dBm=" + result.wifiSignalStrength + "|time=" + result.timeStamp);
        // The event name includes storeInfo, so each store's results are logged under a separate
        // event name.
        FirebaseAnalytics.getInstance(context).logEvent("Network_Stats_" + result.storeInfo, params);
        Log.d("SBG_CON_CHECK", params.toString());
    }
}
