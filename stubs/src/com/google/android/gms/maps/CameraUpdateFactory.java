// Stand-in for com.google.android.gms.maps.CameraUpdateFactory (Google Maps for Android), which
// can't run here. newLatLngBounds fits the bounds into the map's view less the padding (Web
// Mercator) and, like the real one, needs a map whose view has been laid out.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Each update only holds a move that is worked out later, against the map's camera, view size and
 * density, when GoogleMap moves or animates the camera; the bounds zoom is not held to a range
 * here.
 */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return cameraPosition;
            }
        });
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return new CameraPosition(latLng, current.zoom, current.tilt, current.bearing);
            }
        });
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(CameraPosition current, int width, int height, float density) {
                if (width == 0 || height == 0) {
                    throw new IllegalStateException("Map size can't be 0. Most likely, layout has not yet occured for the map view.");
                }
                double west = Projection.worldX(bounds.southwest.longitude);
                double east = Projection.worldX(bounds.northeast.longitude);
                // Bounds that cross longitude 180 wrap, for example west 170 gives 0.972 and east
                // -170 gives 0.028, which becomes 1.028, a width of 0.056.
                if (east < west) {
                    east += 1D;
                }
                double north = Projection.worldY(bounds.northeast.latitude);
                double south = Projection.worldY(bounds.southwest.latitude);
                double unitPx = Projection.worldSizePx(0f, density);
                double zoomX = Math.log(Math.max(1, width - 2 * padding) / ((east - west) * unitPx)) / Math.log(2D);
                double zoomY = Math.log(Math.max(1, height - 2 * padding) / ((south - north) * unitPx)) / Math.log(2D);
                LatLng target = Projection.toLatLng((west + east) / 2D, (north + south) / 2D);
                return new CameraPosition(target, (float) Math.min(zoomX, zoomY), 0f, 0f);
            }
        });
    }
}
