// Stand-in for Google Play services location (com.google.android.gms.location), whose served library needs the
// Google Play services app: only the members this app calls, handed on to android.location.LocationManager.
package com.google.android.gms.location;

import android.app.Activity;

/**
 * Entry point of the location APIs.
 */
public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }

    public static SettingsClient getSettingsClient(Activity activity) {
        return new SettingsClient(activity);
    }
}
