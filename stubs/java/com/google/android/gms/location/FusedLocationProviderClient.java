/*
 * Stand-in for Play services' fused location provider client. The real one is a service of
 * Google Play services on the device; this plain stand-in asks Android's own LocationManager
 * (the GPS and network providers). requestLocationUpdates delivers to the callback, on the given
 * looper, first the newest last-known fix of those providers (if there is one), then each new fix
 * the providers report, until removeLocationUpdates. A run sets the device location the way it
 * would for any Android app (a test provider, or Robolectric's ShadowLocationManager).
 * Registrations are kept per callback across client instances, as the app makes a new client to
 * remove its callback.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderClient {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private static final Map<LocationCallback, Registration> REGISTRATIONS = new HashMap<>();

    private final LocationManager locationManager;

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Starts delivering fixes to the callback on the looper (the caller's looper if null). */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        if (looper == null) {
            looper = Looper.myLooper();
            if (looper == null) {
                throw new IllegalStateException("requestLocationUpdates needs a Looper on this thread");
            }
        }
        removeLocationUpdates(callback);
        final Registration registration = new Registration(callback, new Handler(looper));
        try {
            final List<String> known = locationManager.getAllProviders();
            for (String provider : PROVIDERS) {
                if (known.contains(provider)) {
                    locationManager.requestLocationUpdates(provider, request.minimumTimeBetweenUpdates(), 0f, registration, looper);
                }
            }
        } catch (SecurityException e) {
            locationManager.removeUpdates(registration);
            return Tasks.forException(e);
        }
        synchronized (REGISTRATIONS) {
            REGISTRATIONS.put(callback, registration);
        }
        final Location lastKnown = newestLastKnownLocation();
        if (lastKnown != null) {
            registration.handler.post(new Runnable() {
                @Override
                public void run() {
                    registration.onLocationChanged(lastKnown);
                }
            });
        }
        return Tasks.forResult(null);
    }

    /** Stops the deliveries to the callback; nothing is delivered to it after this call. */
    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        final Registration registration;
        synchronized (REGISTRATIONS) {
            registration = REGISTRATIONS.remove(callback);
        }
        if (registration != null) {
            registration.active = false;
            registration.handler.removeCallbacksAndMessages(null);
            locationManager.removeUpdates(registration);
        }
        return Tasks.forResult(null);
    }

    private Location newestLastKnownLocation() {
        Location newest = null;
        final List<String> known = locationManager.getAllProviders();
        for (String provider : PROVIDERS) {
            if (!known.contains(provider)) {
                continue;
            }
            try {
                final Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            } catch (SecurityException ignored) {
                // Without permission this provider gives nothing.
            }
        }
        return newest;
    }

    /** One callback's registration: the LocationManager listener that hands fixes on. */
    private static final class Registration implements LocationListener {
        final LocationCallback callback;
        final Handler handler;
        volatile boolean active = true;

        Registration(LocationCallback callback, Handler handler) {
            this.callback = callback;
            this.handler = handler;
        }

        @Override
        public void onLocationChanged(Location location) {
            if (active && location != null) {
                callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
