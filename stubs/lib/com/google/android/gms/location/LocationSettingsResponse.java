// Stand-in for Google Play services location (com.google.android.gms.location), whose served library needs the
// Google Play services app: only the members this app calls, handed on to android.location.LocationManager.
package com.google.android.gms.location;

/**
 * The result of a successful location settings check.
 */
public class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
