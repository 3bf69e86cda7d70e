/*
 * Stand-in for Play services' LocationSettingsResponse: the success result of
 * SettingsClient.checkLocationSettings (the app reads nothing from it).
 */
package com.google.android.gms.location;

public final class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
