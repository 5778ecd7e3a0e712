// Stand-in for com.google.maps.android.SphericalUtil (Google Maps Android utility library), which
// isn't available here: great-circle offset and distance on a sphere of the earth's mean radius.
package com.google.maps.android;

import com.google.android.gms.maps.model.LatLng;

public final class SphericalUtil {
    static final double EARTH_RADIUS = 6371009D;

    private SphericalUtil() {
    }

    /**
     * The point distance metres away from from, heading degrees clockwise from north.
     */
    public static LatLng computeOffset(LatLng from, double distance, double heading) {
        double angularDistance = distance / EARTH_RADIUS;
        double headingRad = Math.toRadians(heading);
        double fromLat = Math.toRadians(from.latitude);
        double fromLng = Math.toRadians(from.longitude);
        double sinLat = Math.sin(fromLat) * Math.cos(angularDistance)
                + Math.cos(fromLat) * Math.sin(angularDistance) * Math.cos(headingRad);
        double lat = Math.asin(sinLat);
        double lng = fromLng + Math.atan2(Math.sin(headingRad) * Math.sin(angularDistance) * Math.cos(fromLat),
                Math.cos(angularDistance) - Math.sin(fromLat) * sinLat);
        return new LatLng(Math.toDegrees(lat), Math.toDegrees(lng));
    }

    /** Great-circle distance in metres (haversine). */
    public static double computeDistanceBetween(LatLng from, LatLng to) {
        double lat1 = Math.toRadians(from.latitude);
        double lat2 = Math.toRadians(to.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(to.longitude - from.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2D * EARTH_RADIUS * Math.asin(Math.min(1D, Math.sqrt(h)));
    }
}
