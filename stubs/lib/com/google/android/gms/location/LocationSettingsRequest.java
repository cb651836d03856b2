// Stand-in for Google Play services location (com.google.android.gms.location), whose served library needs the
// Google Play services app: only the members this app calls, handed on to android.location.LocationManager.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

/**
 * The location requests whose settings SettingsClient checks.
 */
public final class LocationSettingsRequest {

    final List<LocationRequest> requests;

    private LocationSettingsRequest(List<LocationRequest> requests) {
        this.requests = requests;
    }

    public static final class Builder {

        private final List<LocationRequest> requests = new ArrayList<>();

        public Builder addLocationRequest(LocationRequest request) {
            requests.add(request);
            return this;
        }

        /**
         * Asks for the resolution without a "never" choice; the location settings screen that the stand-in's
         * resolution opens has none anyway.
         */
        public Builder setAlwaysShow(boolean show) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest(new ArrayList<>(requests));
        }
    }
}
