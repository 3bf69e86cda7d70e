/*
 * Stand-in for Google Play services' LocationServices (com.google.android.gms.location): the entry
 * point to the fused location provider and its settings client. Both stand-ins use the device's
 * own LocationManager instead of Play services (see FusedLocationProviderClient, SettingsClient).
 */
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }
}
