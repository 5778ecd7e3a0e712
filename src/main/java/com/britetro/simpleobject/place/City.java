/*
 * Describes a city by its centre coordinates, name, id and an optional map area, and parcels these
 * field by field in a fixed order. A shared DEFAULT city supplies the area and corners whenever an
 * instance has no area of its own. EMPTY is a blank city with id 0.
 */
package com.britetro.simpleobject.place;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.britetro.simpleobject.serializer.CityDeserializer;
import com.britetro.simpleobject.serializer.CitySerializer;

@JsonDeserialize(using = CityDeserializer.class)
@JsonSerialize(using = CitySerializer.class)
public class City implements Parcelable {

    public double latitude;
    public double longitude;
    public String name = "";
    public int id;
    private LocationArea mLocationArea;

    public static final Parcelable.Creator<City> CREATOR = new Parcelable.Creator<City>() {
        public City createFromParcel(Parcel source) {
            return new City(source);
        }

        public City[] newArray(int size) {
            return new City[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes: latitude, longitude, name, id, area.
     */
    protected City(Parcel source) {
        latitude = source.readDouble();
        longitude = source.readDouble();
        name = source.readString();
        id = source.readInt();
        mLocationArea = source.readParcelable(LocationArea.class.getClassLoader());
    }

    public City(LocationArea locationArea) {
        super();
        mLocationArea = locationArea;
    }

    public City() {
        this((LocationArea) null);
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Ids of 0 or below count as not existing, such as the 0 of EMPTY or of any City made with the
     * no-argument constructor.
     */
    public boolean isExist() {
        return id > 0;
    }

    public void setLocationArea(LocationArea locationArea) {
        mLocationArea = locationArea;
    }

    /**
     * Falls back to DEFAULT's area when none was set, so callers always get DEFAULT's area at
     * least; the two corner getters below apply the same fallback.
     */
    public LocationArea getLocationArea() {
        return mLocationArea == null ? DEFAULT.mLocationArea : mLocationArea;
    }

    public Location getLeftBottomCorner() {
        return mLocationArea == null ? DEFAULT.mLocationArea.getLeftBottom() : mLocationArea.getLeftBottom();
    }

    public Location getRightTopCorner() {
        return mLocationArea == null ? DEFAULT.mLocationArea.getRightTop() : mLocationArea.getRightTop();
    }

    /**
     * EMPTY is created before the static block sets DEFAULT, which works because the constructor
     * never touches DEFAULT.
     */
    public static final City EMPTY = new City();
    public static final City DEFAULT;

    static {
        DEFAULT = new City();
        DEFAULT.latitude = 59.939095;
        DEFAULT.longitude = 30.315868;
        DEFAULT.name = "Санкт-Петербург";
        DEFAULT.id = 2;
        DEFAULT.mLocationArea = new LocationArea(new Location(30.042834, 59.744465), new Location(30.568322, 60.090935));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.name);
        dest.writeInt(this.id);
        dest.writeParcelable(this.mLocationArea, flags);
    }
}
