package com.taltelin.scanbaggo.util;

import com.google.android.gms.location.LocationRequest;

public class GpsUtil {

    /**
     * Returns a new request on every call, so callers may change it. Intervals are in
     * milliseconds: 4 s normally, and as often as every 2 s.
     */
    public static LocationRequest getDefaultLocationRequest() {
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setInterval(4000); // Update Interval
        locationRequest.setFastestInterval(2000); // Even faster than update interval if other apps are asking for location.
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return locationRequest;
    }
}
