// Stand-in for com.google.android.gms.location.LocationServices (Google Play services), which
// can't run here. Its FusedLocationApi and SettingsApi hand on to the device's
// android.location.LocationManager (see FusedLocationProviderApi and SettingsApi).
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {
    public static final Api API = new Api("LocationServices.API");
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
    public static final SettingsApi SettingsApi = new SettingsApi();

    private LocationServices() {
    }
}
