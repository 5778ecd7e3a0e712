/*
 * Holds the search criteria for a partner list (a text query, a category, a card type, a distance
 * type and two map areas) and writes itself to a Parcel so it can pass between Android components.
 * Callers set values through the setters, then read request values through getQuery,
 * getCategoryValue and getCardTypeValue, and the area to search through getLocationArea. That area
 * comes from one of two City objects. mLocationCity is set from explicit map corners.
 * mAreaLocation is a center point that getLocationArea grows into a box whenever a distance type
 * other than All is chosen. The parcel constructor and writeToParcel must keep the same field
 * order.
 */
package com.britetro.company;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.britetro.simpleobject.Category;
import com.britetro.simpleobject.place.City;
import com.britetro.simpleobject.place.Location;
import com.britetro.simpleobject.place.LocationArea;
import com.britetro.utility.classes.filter.CardTypeFilter;
import com.britetro.utility.classes.filter.DistanceFilter;

public class PartnerFilter implements Parcelable {
    public static final Creator<PartnerFilter> CREATOR = new Creator<PartnerFilter>() {
        @Override
        public PartnerFilter createFromParcel(Parcel in) {
            return new PartnerFilter(in);
        }

        @Override
        public PartnerFilter[] newArray(int size) {
            return new PartnerFilter[size];
        }
    };

    /**
     * Free-text search; may be null after setQuery(null), which getQuery turns into an empty
     * string.
     */
    private String mQuery;
    private CardTypeFilter.CardType mCardType;
    private DistanceFilter.DistanceType mDistanceType;
    private Category mCategory;
    /**
     * Center point for distance searches; getLocationArea overwrites its area each time a distance
     * type other than All is active.
     */
    private City mAreaLocation;
    /**
     * Area from explicit map corners; stays null until setLocationArea runs or a parcel supplies
     * it, so getLocationArea can return null.
     */
    private City mLocationCity;

    /**
     * Defaults to an empty query, the all category and All for both card and distance type;
     * mLocationCity is left unset.
     */
    public PartnerFilter() {
        mQuery = "";
        mCategory = new Category(0L, "all", 0, null);
        mCardType = CardTypeFilter.CardType.All;
        mDistanceType = DistanceFilter.DistanceType.All;
        mAreaLocation = new City();
        mAreaLocation.id = 1;
    }

    public void setQuery(String query) {
        mQuery = query;
    }

    public String getQuery() {
        return TextUtils.isEmpty(mQuery) ? "" : mQuery;
    }

    /**
     * Gives the category id as a decimal string, for example id 42 becomes "42", and falls back to
     * "all" when the category is null or its id is zero or negative.
     */
    public String getCategoryValue() {
        return mCategory != null && mCategory.getId() > 0L ? String.valueOf(mCategory.getId()) : "all";
    }

    public String getCardTypeValue() {
        return mCardType.toString();
    }

    /**
     * Replaces the explicit search area with a City built from the two corners; getLocationArea
     * returns it whenever the distance filter is not applied.
     */
    public void setLocationArea(Location leftBottom, Location rightTop) {
        LocationArea area = new LocationArea(leftBottom, rightTop);
        mLocationCity = new City(area);
        mLocationCity.id = 1;
    }

    /**
     * Only moves the center; the box around it is rebuilt later in getLocationArea.
     */
    public void setAreaLocationCenter(@NonNull Location center) {
        mAreaLocation.latitude = center.getLatitude();
        mAreaLocation.longitude = center.getLongitude();
    }

    /**
     * Maps an enum ordinal to a distance type; any ordinal equal to or above values().length falls
     * back to All instead of indexing past the array.
     */
    public void setDistanceType(int ordinal) {
        DistanceFilter.DistanceType[] values = DistanceFilter.DistanceType.values();

        if (ordinal > values.length - 1) {
            mDistanceType = DistanceFilter.DistanceType.All;
        } else {
            mDistanceType = values[ordinal];
        }
    }

    public DistanceFilter.DistanceType getDistanceType() {
        return mDistanceType;
    }

    public City getLocationArea() {
        return getLocationArea(true);
    }

    /**
     * With dependsOnDistanceFilter true and a distance type other than All, builds a box reaching
     * toDistance() from mAreaLocation's center toward the bottom left and the top right. It stores
     * that box on mAreaLocation and returns the same object, so anyone already holding it sees the
     * new box. Otherwise it returns mLocationCity, which may be null.
     */
    public City getLocationArea(boolean dependsOnDistanceFilter) {
        City res;

        if (dependsOnDistanceFilter && mDistanceType != DistanceFilter.DistanceType.All) {
            // Longitude is passed first, then latitude.
            Location centerLocation = new Location(mAreaLocation.longitude, mAreaLocation.latitude);
            LocationArea locationArea = new LocationArea(
                    LocationArea.makeBottomLeftLocation(centerLocation, mDistanceType.toDistance()),
                    LocationArea.makeTopRightLocation(centerLocation, mDistanceType.toDistance())
            );
            mAreaLocation.setLocationArea(locationArea);
            res = mAreaLocation;
        } else {
            res = mLocationCity;
        }

        return res;
    }

    /**
     * Same rule as setDistanceType: ordinals past the last constant give All.
     */
    public void setCardType(int ordinal) {
        CardTypeFilter.CardType[] values = CardTypeFilter.CardType.values();

        if (ordinal > values.length - 1) {
            mCardType = CardTypeFilter.CardType.All;
        } else {
            mCardType = values[ordinal];
        }
    }

    public CardTypeFilter.CardType getCardType() {
        return mCardType;
    }

    /**
     * Replaces a null category, for example after setCategory(null), with an all category, so this
     * getter does not return null.
     */
    public Category getCategory() {
        if (mCategory == null) {
            mCategory = new Category(0L, "all", 1, null);
        }

        return mCategory;
    }

    public void setCategory(Category category) {
        mCategory = category;
    }

    // Parcelling part
    protected PartnerFilter(Parcel in) {
        // Reads fields in exactly the order writeToParcel writes them; enums travel as ordinals,
        // so reordering the constants of either enum changes how existing parcels decode.
        mQuery = in.readString();
        mCategory = in.readParcelable(Category.class.getClassLoader());
        mCardType = CardTypeFilter.CardType.values()[in.readInt()];
        mLocationCity = in.readParcelable(City.class.getClassLoader());
        mDistanceType = DistanceFilter.DistanceType.values()[in.readInt()];
        mAreaLocation = in.readParcelable(City.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the parcel constructor.
        dest.writeString(mQuery);
        dest.writeParcelable(mCategory, flags);
        dest.writeInt(mCardType.ordinal());
        dest.writeParcelable(mLocationCity, flags);
        dest.writeInt(mDistanceType.ordinal());
        dest.writeParcelable(mAreaLocation, flags);
    }
}
