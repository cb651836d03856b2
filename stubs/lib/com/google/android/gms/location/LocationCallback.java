// Stand-in for Google Play services location (com.google.android.gms.location), whose served library needs the
// Google Play services app: only the members this app calls, handed on to android.location.LocationManager.
package com.google.android.gms.location;

/**
 * Receives the locations of FusedLocationProviderClient.requestLocationUpdates.
 */
public abstract class LocationCallback {
    public abstract void onLocationResult(LocationResult locationResult);
}
