// Stand-in for com.google.android.gms.location.LocationAvailability (Google Play services), which
// can't run here: whether the device's LocationManager has a provider turned on.
package com.google.android.gms.location;

public final class LocationAvailability {
    private final boolean mAvailable;

    LocationAvailability(boolean available) {
        mAvailable = available;
    }

    public boolean isLocationAvailable() {
        return mAvailable;
    }
}
