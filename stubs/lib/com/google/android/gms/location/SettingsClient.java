// Stand-in for Google Play services location (com.google.android.gms.location), whose served library needs the
// Google Play services app: only the members this app calls, handed on to android.location.LocationManager.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Checks that location is on for the given requests.
 */
public class SettingsClient {

    private final Context context;

    SettingsClient(Context context) {
        this.context = context;
    }

    /**
     * Succeeds when one of the providers the requests use is enabled. When none is, fails with a
     * ResolvableApiException (RESOLUTION_REQUIRED) whose resolution opens the location settings; when the device
     * has none of them at all, with an ApiException (SETTINGS_CHANGE_UNAVAILABLE).
     */
    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        TaskCompletionSource<LocationSettingsResponse> source = new TaskCompletionSource<>();
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Set<String> providers = new LinkedHashSet<>();
        for (LocationRequest locationRequest : request.requests) {
            providers.addAll(locationRequest.providers());
        }
        providers.retainAll(locationManager.getAllProviders());
        boolean enabled = false;
        for (String provider : providers) {
            enabled |= locationManager.isProviderEnabled(provider);
        }
        if (enabled) {
            source.setResult(new LocationSettingsResponse());
        } else if (providers.isEmpty()) {
            source.setException(new ApiException(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE,
                    "No location provider on this device"));
        } else {
            PendingIntent resolution = PendingIntent.getActivity(context, 0,
                    new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
            source.setException(new ResolvableApiException(LocationSettingsStatusCodes.RESOLUTION_REQUIRED,
                    "Location is turned off", resolution));
        }
        return source.getTask();
    }
}
