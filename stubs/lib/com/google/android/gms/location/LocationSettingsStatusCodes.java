// Stand-in for Google Play services location (com.google.android.gms.location), whose served library needs the
// Google Play services app: only the members this app calls, handed on to android.location.LocationManager.
package com.google.android.gms.location;

/**
 * Status codes of a failed location settings check.
 */
public final class LocationSettingsStatusCodes {
    /** Location is off, and the user can turn it on (the exception is a ResolvableApiException). */
    public static final int RESOLUTION_REQUIRED = 6;
    /** The device has none of the location providers the requests need. */
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;

    private LocationSettingsStatusCodes() {
    }
}
