// Stand-in for com.google.android.gms.location.SettingsApi (Google Play services), which can't run
// here. Checks a LocationSettingsRequest against the device's LocationManager: high accuracy needs
// gps on, other priorities gps or network. Met: SUCCESS; a provider is there but off:
// RESOLUTION_REQUIRED, resolved by the location settings screen; no such provider:
// SETTINGS_CHANGE_UNAVAILABLE.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.List;

public final class SettingsApi {
    SettingsApi() {
    }

    /**
     * Unlike Google Play services, this stub answers at once with a finished PendingResult. It
     * judges only the LocationManager's gps and network providers and never checks needBle.
     */
    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
                                                                      LocationSettingsRequest request) {
        Context context = client.getContext();
        LocationManager lm = FusedLocationProviderApi.locationManager(context);
        List<String> providers = lm.getAllProviders();
        boolean hasGps = providers.contains(LocationManager.GPS_PROVIDER);
        boolean hasNetwork = providers.contains(LocationManager.NETWORK_PROVIDER);
        boolean gpsOn = hasGps && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkOn = hasNetwork && lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean satisfied = true;
        boolean possible = true;
        for (LocationRequest locationRequest : request.getLocationRequests()) {
            if (locationRequest.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY) {
                satisfied &= gpsOn;
                possible &= hasGps;
            } else {
                satisfied &= gpsOn || networkOn;
                possible &= hasGps || hasNetwork;
            }
        }
        Status status;
        if (satisfied) {
            status = new Status(LocationSettingsStatusCodes.SUCCESS, null);
        } else if (possible) {
            // The real resolution shows a Play services dialog that turns location on in place.
            // Here it only opens the system's location source settings screen.
            PendingIntent settings = PendingIntent.getActivity(context, 0,
                    new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
            status = new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, settings);
        } else {
            status = new Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE, null);
        }
        return new PendingResult<>(new LocationSettingsResult(status));
    }
}
