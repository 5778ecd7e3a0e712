/*
 * A multi-select filter over object type codes. The base class tracks selections as list
 * positions, while this class keeps the type values in the same order so positions and types can
 * be converted both ways. createFilter turns the chosen and default type sets into position sets,
 * and getSelectedObjectTypes reverses that for the current selection. The values list is parcelled
 * after the base state and read back in that order. A private item decorator supplies the display
 * name of each type.
 */
package com.britetro.visual.objects.pager.discount;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import com.britetro.R;
import com.britetro.utility.classes.filter.FilterItemDecorator;
import com.britetro.utility.classes.filter.MultiFilterCategory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class ObjectTypesFilter extends MultiFilterCategory  implements Parcelable{

    private ArrayList<Integer> mObjectTypes;

    public ObjectTypesFilter(String filterName, String header, Set<Integer> selectedPositions, Set<Integer> defaultSelectedPositions, ArrayList<Integer> values, @NonNull FilterItemDecorator<Integer> decorator, @DrawableRes int collapseIcon, @DrawableRes int uncollapseIcon) {
        super(filterName, header, selectedPositions, defaultSelectedPositions, values, decorator, collapseIcon, uncollapseIcon);
        // The values are copied, so later changes to the caller's list cannot shift the
        // position-to-type mapping.
        mObjectTypes = new ArrayList<>(values);
    }

    public Set<Integer> getSelectedObjectTypes() {
        Set<Integer> selectedObjectTypes = new HashSet<>();
        // Each selected position is mapped back to its type. For example, values [1, 3, 4] with
        // positions {0, 2} selected give types {1, 4}.
        for (int position : getSelectedIndexes()) {
            selectedObjectTypes.add(mObjectTypes.get(position));
        }
        return selectedObjectTypes;
    }

    public static ObjectTypesFilter createFilter(Context context, String filterName, String header, Set<Integer> selectedTypes, Set<Integer> defaultTypes, ArrayList<Integer> types) {
        HashSet<Integer> defaultPositions = new HashSet<>();
        // Types missing from the list are dropped, and a duplicated type maps to its first index.
        // For example, types [1, 3, 4] with selected {4, 7} give positions {2}.
        for (int objectType : defaultTypes) {
            if (types.contains(objectType)) {
                defaultPositions.add(types.indexOf(objectType));
            }
        }
        HashSet<Integer> selectedPositions = new HashSet<>();
        for (int objectType : selectedTypes) {
            if (types.contains(objectType)) {
                selectedPositions.add(types.indexOf(objectType));
            }
        }
        // The gray list icon is passed as the collapse icon and the blue one as the uncollapse
        // icon.
        return new ObjectTypesFilter(filterName, header,
                selectedPositions, defaultPositions,
                types, new ObjectTypesFilterItemDecorator(context), R.drawable.list_gray,
                R.drawable.list_blue);
    }

    protected ObjectTypesFilter(Parcel in) {
        super(in);
        // The type array must be read after super(in), matching writeToParcel, which writes it
        // after the base state.
        Object[] arr = in.readArray(getClass().getClassLoader());
        mObjectTypes = new ArrayList<>();
        for (Object object : arr) {
            mObjectTypes.add((Integer) object);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeArray(mObjectTypes.toArray());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private static class ObjectTypesFilterItemDecorator implements FilterItemDecorator<Integer> {

        private Context mContext;

        public ObjectTypesFilterItemDecorator(Context context) {
            mContext = context;
        }

        /**
         * Codes 1, 3 and 4 map to the coupon, certificate and gift names; any other code,
         * including 2, gives an empty string.
         */
        @Override
        public String getValue(Integer object) {
            String nameRes = "";
            switch (object) {
                case 1:
                    nameRes = mContext.getString(R.string.coupons_name);
                    break;
                case 3:
                    nameRes = mContext.getString(R.string.certificates_name);
                    break;
                case 4:
                    nameRes = mContext.getString(R.string.gifts_name);
                    break;
            }
            return nameRes;
        }

        @Override
        public String getRightValue(Integer object) {
            return null;
        }
    }

    public static final Creator<ObjectTypesFilter> CREATOR = new Creator<ObjectTypesFilter>() {
        @Override
        public ObjectTypesFilter createFromParcel(Parcel in) {
            return new ObjectTypesFilter(in);
        }

        @Override
        public ObjectTypesFilter[] newArray(int size) {
            return new ObjectTypesFilter[size];
        }
    };
}
