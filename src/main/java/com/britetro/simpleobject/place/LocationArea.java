/*
 * Represents a rectangle by its bottom-left and top-right corners, and can build one as a square
 * around a point. create derives both corners with the Google Maps SphericalUtil offset. The
 * object is parceled as its two corners in a fixed order.
 */
package com.britetro.simpleobject.place;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.britetro.simpleobject.serializer.LocationAreaDeserializer;
import com.britetro.simpleobject.serializer.LocationAreaSerializer;

@JsonDeserialize(using = LocationAreaDeserializer.class)
@JsonSerialize(using = LocationAreaSerializer.class)
public class LocationArea implements Parcelable {

    private Location mLeftBottom;
    private Location mRightTop;

    public LocationArea(Location leftBottom, Location rightTop) {
        mLeftBottom = leftBottom;
        mRightTop = rightTop;
    }

    /**
     * A radius of 0 returns null instead of an area, so callers must handle null.
     */
    public static LocationArea create(Location location, int radius) {
        if (radius == 0) {
            return null;
        }
        return new LocationArea(makeBottomLeftLocation(location, radius),
                makeTopRightLocation(location, radius));
    }

    public static Location makeBottomLeftLocation(Location from, int radius) {
        return computeOffset(from, 225D, radius);
    }

    public static Location makeTopRightLocation(Location from, int radius) {
        return computeOffset(from, 45D, radius);
    }

    /**
     * Moves along the diagonal, measured in metres as SphericalUtil expects. With radius 1000 the
     * distance is about 1414.2 metres, and at heading 45 (north-east) or 225 (south-west) that
     * lands roughly 1000 metres north and east, or south and west. The result is a square about
     * 2000 metres across, centred on the point.
     */
    private static Location computeOffset(Location from, double degrees, int radius) {
        final LatLng res = SphericalUtil.computeOffset(new LatLng(from.getLatitude(), from.getLongitude()), Math.sqrt(2D) * radius, degrees);
        // Location gets longitude before latitude, the reverse of the LatLng order used on input.
        return new Location(res.longitude, res.latitude);
    }

    public Location getLeftBottom() {
        return mLeftBottom;
    }

    public Location getRightTop() {
        return mRightTop;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mLeftBottom, flags);
        dest.writeParcelable(mRightTop, flags);
    }

    protected LocationArea(Parcel in) {
        mLeftBottom = in.readParcelable(Location.class.getClassLoader());
        mRightTop = in.readParcelable(Location.class.getClassLoader());
    }

    public static final Parcelable.Creator<LocationArea> CREATOR = new Parcelable.Creator<LocationArea>() {
        @Override
        public LocationArea createFromParcel(Parcel source) {
            return new LocationArea(source);
        }

        @Override
        public LocationArea[] newArray(int size) {
            return new LocationArea[size];
        }
    };
}
