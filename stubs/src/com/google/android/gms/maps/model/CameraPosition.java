// Stand-in for com.google.android.gms.maps.model.CameraPosition (Google Maps for Android), which
// can't run here: the target, zoom, tilt and bearing of a map's camera; parcelable, compared by
// value.
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Tilt and bearing are kept as given, whereas the library's constructor throws
 * IllegalArgumentException for a tilt outside 0 to 90 and wraps bearing into [0, 360): bearing -90
 * becomes 270 there but stays -90 here.
 */
public final class CameraPosition implements Parcelable {
    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        if (target == null) {
            throw new NullPointerException("null camera target");
        }
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    public static CameraPosition fromLatLngZoom(LatLng target, float zoom) {
        return new CameraPosition(target, zoom, 0f, 0f);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CameraPosition)) {
            return false;
        }
        CameraPosition other = (CameraPosition) o;
        return target.equals(other.target) && Float.floatToIntBits(zoom) == Float.floatToIntBits(other.zoom)
                && Float.floatToIntBits(tilt) == Float.floatToIntBits(other.tilt)
                && Float.floatToIntBits(bearing) == Float.floatToIntBits(other.bearing);
    }

    @Override
    public int hashCode() {
        return ((target.hashCode() * 31 + Float.floatToIntBits(zoom)) * 31
                + Float.floatToIntBits(tilt)) * 31 + Float.floatToIntBits(bearing);
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + ", tilt=" + tilt + ", bearing=" + bearing + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(target.latitude);
        dest.writeDouble(target.longitude);
        dest.writeFloat(zoom);
        dest.writeFloat(tilt);
        dest.writeFloat(bearing);
    }

    public static final Creator<CameraPosition> CREATOR = new Creator<CameraPosition>() {
        @Override
        public CameraPosition createFromParcel(Parcel source) {
            LatLng target = new LatLng(source.readDouble(), source.readDouble());
            return new CameraPosition(target, source.readFloat(), source.readFloat(), source.readFloat());
        }

        @Override
        public CameraPosition[] newArray(int size) {
            return new CameraPosition[size];
        }
    };

    public static final class Builder {
        private LatLng mTarget;
        private float mZoom;
        /**
         * No Builder method sets mTilt or mBearing here, so build always gives tilt and bearing 0;
         * the library's Builder has tilt and bearing setters.
         */
        private float mTilt;
        private float mBearing;

        public Builder target(LatLng target) {
            mTarget = target;
            return this;
        }

        public Builder zoom(float zoom) {
            mZoom = zoom;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(mTarget, mZoom, mTilt, mBearing);
        }
    }
}
