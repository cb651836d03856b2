// Stand-in for Google Play services location (com.google.android.gms.location), whose served library needs the
// Google Play services app: only the members this app calls, handed on to android.location.LocationManager.
package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Location updates: each location that the request's providers report to LocationManager reaches the callback as
 * a LocationResult, on the given looper (the calling thread's when null, else the main one).
 */
public class FusedLocationProviderClient {

    private final Context context;
    private final Map<LocationCallback, List<LocationListener>> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    /**
     * Throws SecurityException when the app holds neither location permission. A callback already registered is
     * registered anew with this request.
     */
    public void requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Client must have ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION permission");
        }
        if (looper == null) {
            looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        }
        removeLocationUpdates(callback);
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<LocationListener> registered = new ArrayList<>();
        for (String provider : request.providers()) {
            if (locationManager.getAllProviders().contains(provider)) {
                LocationListener listener = location -> callback.onLocationResult(
                        new LocationResult(Collections.singletonList(location)));
                locationManager.requestLocationUpdates(provider, request.interval, 0, listener, looper);
                registered.add(listener);
            }
        }
        listeners.put(callback, registered);
    }

    public void removeLocationUpdates(LocationCallback callback) {
        List<LocationListener> registered = listeners.remove(callback);
        if (registered != null) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (LocationListener listener : registered) {
                locationManager.removeUpdates(listener);
            }
        }
    }
}
