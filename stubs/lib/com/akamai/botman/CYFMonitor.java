// Stand-in for the Akamai Bot Manager SDK (com.akamai.botman, not served by any registry): only the members this app
// calls. The real SDK collects device sensor data; this one describes the app and the device in plain text.
package com.akamai.botman;

import android.app.Application;
import android.os.Build;

/**
 * Gives the value of the "X-acf-sensor-data" header: the app's package, the device, its Android version and the
 * time of the call, so each request carries current data. Never null, also before initialize.
 */
public class CYFMonitor {

    private static String packageName = "";

    public static void initialize(Application application) {
        packageName = application.getPackageName();
    }

    public static String getSensorData() {
        return "app=" + packageName
                + ";device=" + Build.MANUFACTURER + " " + Build.MODEL
                + ";android=" + Build.VERSION.RELEASE + ";sdk=" + Build.VERSION.SDK_INT
                + ";time=" + System.currentTimeMillis();
    }
}
