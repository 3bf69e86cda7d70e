/*
 * Stand-in for Play services' LocationSettingsStatusCodes: the status code of a settings check
 * that the user can fix through a system dialog (the same value as
 * CommonStatusCodes.RESOLUTION_REQUIRED of the served play-services-basement).
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.CommonStatusCodes;

public final class LocationSettingsStatusCodes {

    public static final int RESOLUTION_REQUIRED = CommonStatusCodes.RESOLUTION_REQUIRED;

    private LocationSettingsStatusCodes() {
    }
}
