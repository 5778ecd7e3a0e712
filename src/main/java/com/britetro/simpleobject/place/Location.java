package com.britetro.simpleobject.place;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A point on the map. The constructor takes longitude first, then latitude; in JSON it is
 * {"longitude": n, "latitude": n}.
 */
public class Location implements Parcelable {

    private final double mLongitude;
    private final double mLatitude;

    @JsonCreator
    public Location(@JsonProperty("longitude") double longitude, @JsonProperty("latitude") double latitude) {
        mLongitude = longitude;
        mLatitude = latitude;
    }

    protected Location(Parcel in) {
        mLongitude = in.readDouble();
        mLatitude = in.readDouble();
    }

    @JsonProperty("longitude")
    public double getLongitude() {
        return mLongitude;
    }

    @JsonProperty("latitude")
    public double getLatitude() {
        return mLatitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof Location) {
            final Location checked = (Location) o;
            return Double.compare(checked.mLongitude, mLongitude) == 0
                    && Double.compare(checked.mLatitude, mLatitude) == 0;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return 31 * Double.valueOf(mLongitude).hashCode() + Double.valueOf(mLatitude).hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(mLongitude);
        dest.writeDouble(mLatitude);
    }

    public static final Parcelable.Creator<Location> CREATOR = new Parcelable.Creator<Location>() {
        public Location createFromParcel(Parcel source) {
            return new Location(source);
        }

        public Location[] newArray(int size) {
            return new Location[size];
        }
    };
}
