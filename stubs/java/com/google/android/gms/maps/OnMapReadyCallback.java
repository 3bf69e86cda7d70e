/*
 * Stand-in for the Maps SDK's OnMapReadyCallback: told, on the main thread, when the map that
 * SupportMapFragment.getMapAsync asked for can be used.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
