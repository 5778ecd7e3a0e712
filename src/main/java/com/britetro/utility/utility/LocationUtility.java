/*
 * Static helpers for map bounds and location permissions. One method widens a LatLngBounds that is
 * too small, and the others check whether fine or coarse location access is granted.
 */
package com.britetro.utility.utility;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class LocationUtility {

    private LocationUtility() {}

    /**
     * Widens only one axis per call: latitude if its span is below zoomCoefficient, otherwise
     * longitude. Each edge moves out by zoomCoefficient minus half the span, so the new span is
     * exactly twice the coefficient. For example, a span of 0.002 with a coefficient of 0.01 moves
     * each edge by 0.009, giving 0.02.
     */
    public static LatLngBounds adjustBoundsForMaxZoomLevel(LatLngBounds bounds, double zoomCoefficient) {
        LatLng sw = bounds.southwest;
        LatLng ne = bounds.northeast;
        double deltaLat = Math.abs(sw.latitude - ne.latitude);
        double deltaLon = Math.abs(sw.longitude - ne.longitude);

        final double zoomN = zoomCoefficient; // minimum zoom coefficient

        if (deltaLat < zoomN) {
            sw = new LatLng(sw.latitude - (zoomN - deltaLat / 2), sw.longitude);
            ne = new LatLng(ne.latitude + (zoomN - deltaLat / 2), ne.longitude);
            bounds = new LatLngBounds(sw, ne);
        } else if (deltaLon < zoomN) {
            sw = new LatLng(sw.latitude, sw.longitude - (zoomN - deltaLon / 2));
            ne = new LatLng(ne.latitude, ne.longitude + (zoomN - deltaLon / 2));
            bounds = new LatLngBounds(sw, ne);
        }

        return bounds;
    }

    public static boolean isFineLocationPermissionGranted(Context context) {
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isCoarseLocationPermissionGranted(Context context) {
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isCoarseOrFineLocationPermissionGranted(Context context) {
        // Coarse is checked first, and either grant is enough.
        return isCoarseLocationPermissionGranted(context) || isFineLocationPermissionGranted(context);
    }
}
