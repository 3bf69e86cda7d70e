/*
 * Stand-in for the Maps SDK's CameraUpdate: a camera move, made by CameraUpdateFactory and handed
 * to GoogleMap.animateCamera.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    private final LatLng target;
    private final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /** The camera position once this move has ended. */
    CameraPosition result() {
        return new CameraPosition(target, zoom);
    }
}
