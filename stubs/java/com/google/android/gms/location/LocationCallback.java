/*
 * Stand-in for Play services' LocationCallback: receives the fixes that
 * FusedLocationProviderClient.requestLocationUpdates delivers, on the looper given there.
 */
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
