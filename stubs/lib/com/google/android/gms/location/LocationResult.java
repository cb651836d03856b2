// Stand-in for Google Play services location (com.google.android.gms.location), whose served library needs the
// Google Play services app: only the members this app calls, handed on to android.location.LocationManager.
package com.google.android.gms.location;

import android.location.Location;

import java.util.List;

/**
 * The locations of one update, oldest first.
 */
public final class LocationResult {

    private final List<Location> locations;

    LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    public List<Location> getLocations() {
        return locations;
    }
}
