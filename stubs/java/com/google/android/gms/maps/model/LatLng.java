/*
 * Stand-in for the Maps SDK's LatLng (com.google.android.gms.maps.model.LatLng): a point in
 * decimal degrees. Shared by the Maps and Places stand-ins, as the real SDKs share it.
 */
package com.google.android.gms.maps.model;

import java.util.Locale;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "lat/lng: (%f,%f)", latitude, longitude);
    }
}
