/*
 * Stand-in for Play services' SettingsClient: checks that the device settings allow the
 * requested location updates. The plain stand-in asks Android's LocationManager whether location
 * is switched on. If it is, the Task succeeds; if not, it fails with a ResolvableApiException
 * (RESOLUTION_REQUIRED) whose resolution opens the system's location settings screen, as the
 * real check's resolution lets the user switch location on.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.core.location.LocationManagerCompat;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {

    private final Context context;

    SettingsClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (request.requests().isEmpty() || (locationManager != null && LocationManagerCompat.isLocationEnabled(locationManager))) {
            return Tasks.forResult(new LocationSettingsResponse());
        }
        final PendingIntent resolution = PendingIntent.getActivity(context, 0,
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
        return Tasks.forException(new ResolvableApiException(
                new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "Location is switched off", resolution)));
    }
}
