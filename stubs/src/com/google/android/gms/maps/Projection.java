// Stand-in for com.google.android.gms.maps.Projection (Google Maps for Android), which can't run
// here: works out the visible region from the camera and the size of the map's view, with the
// Web Mercator projection (the whole world is 256 dp wide at zoom 0; tilt and bearing are 0).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final CameraPosition mCamera;
    private final int mWidth;
    private final int mHeight;
    private final float mDensity;

    Projection(CameraPosition camera, int width, int height, float density) {
        mCamera = camera;
        mWidth = width;
        mHeight = height;
        mDensity = density;
    }

    public VisibleRegion getVisibleRegion() {
        double scale = worldSizePx(mCamera.zoom, mDensity);
        double x = worldX(mCamera.target.longitude);
        double y = worldY(mCamera.target.latitude);
        double halfWidth = mWidth / 2D / scale;
        double halfHeight = mHeight / 2D / scale;
        LatLng nearLeft = toLatLng(x - halfWidth, y + halfHeight);
        LatLng nearRight = toLatLng(x + halfWidth, y + halfHeight);
        LatLng farLeft = toLatLng(x - halfWidth, y - halfHeight);
        LatLng farRight = toLatLng(x + halfWidth, y - halfHeight);
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }

    /** Width of the world in pixels at the zoom. */
    static double worldSizePx(float zoom, float density) {
        return 256D * density * Math.pow(2D, zoom);
    }

    /** 0 at longitude -180, 1 at 180. */
    static double worldX(double longitude) {
        return (longitude + 180D) / 360D;
    }

    /** 0 at the north edge of the map, 1 at the south edge. */
    static double worldY(double latitude) {
        double sin = Math.max(-0.9999D, Math.min(0.9999D, Math.sin(Math.toRadians(latitude))));
        return 0.5D - Math.log((1D + sin) / (1D - sin)) / (4D * Math.PI);
    }

    static LatLng toLatLng(double x, double y) {
        double clampedY = Math.max(0D, Math.min(1D, y));
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1D - 2D * clampedY))));
        return new LatLng(latitude, x * 360D - 180D);
    }
}
