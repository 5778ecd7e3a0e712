/*
 * Single-choice filter with four fixed distance labels, each paired by index with a DistanceType
 * constant that carries a numeric distance. The selected constant comes from the superclass's
 * source index, and all parceling is left to the superclass.
 */
package com.britetro.utility.classes.filter;

import android.os.Parcel;
import android.os.Parcelable;

import com.britetro.utility.R;

import java.util.ArrayList;

public class DistanceFilter extends SingleFilterCategory {

    /**
     * Shared by every instance.
     */
    private static final ArrayList<String> sDistanceTypes = new ArrayList<>();

    /**
     * All carries 0 and the others 1000, 3000 and 5000; getPrettyValue and getSelectedDistanceType
     * both depend on the constants staying in label order.
     */
    public enum DistanceType {
        All(0),
        OneKM(1000),
        ThreeKM(3000),
        FiveKM(5000)
        ;

        private int mDistance;

        DistanceType(int distance) {
            mDistance = distance;
        }

        public int toDistance() {
            return mDistance;
        }
    }

    static {
        sDistanceTypes.add("Расстояние");
        sDistanceTypes.add("до 1 км.");
        sDistanceTypes.add("до 3 км.");
        sDistanceTypes.add("до 5 км.");
    }

    public static String getPrettyValue(DistanceFilter.DistanceType type) {
        return sDistanceTypes.get(type.ordinal());
    }

    public DistanceFilter(String name, int defaultSelectedIndex) {
        super(name, defaultSelectedIndex, sDistanceTypes, new DistanceFilter.DistanceItemDecorator(), R.drawable.distance_filter_gray, R.drawable.distance_filter_blue);
    }

    public DistanceType getSelectedDistanceType() {
        // Example: a source index of 2 gives ThreeKM, whose toDistance is 3000; an index outside
        // 0..3 throws ArrayIndexOutOfBoundsException.
        return DistanceType.values()[getSourceSelectedIndex()];
    }

    protected DistanceFilter(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Creator<DistanceFilter> CREATOR = new Creator<DistanceFilter>() {
        @Override
        public DistanceFilter createFromParcel(Parcel in) {
            return new DistanceFilter(in);
        }

        @Override
        public DistanceFilter[] newArray(int size) {
            return new DistanceFilter[size];
        }
    };

    /**
     * Shows each label as is with no right-side value.
     */
    private static class DistanceItemDecorator implements FilterItemDecorator<String> {
        @Override
        public String getValue(String object) {
            return object;
        }

        @Override
        public String getRightValue(String object) {
            return null;
        }
    }
}
