package com.britetro.visual.objects.objectinfo.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.britetro.R;
import com.britetro.simpleobject.Category;
import com.britetro.utility.classes.filter.FilterItemDecorator;
import com.britetro.utility.classes.filter.SingleFilterCategory;

import java.util.ArrayList;

/**
 * Single-select filter over partner categories. The item positions follow the order of the given
 * category list, so a caller maps the selected source index back into that same list.
 */
public class CategoryFilter extends SingleFilterCategory implements Parcelable {

    public CategoryFilter(String name, int defaultSelectedIndex, ArrayList<Category> categories) {
        super(name, defaultSelectedIndex, categories, new CategoryItemDecorator(), R.drawable.list_gray, R.drawable.list_blue);
    }

    /**
     * No fields of its own; all state comes from the superclass part of the Parcel.
     */
    protected CategoryFilter(Parcel in) {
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

    public static final Creator<CategoryFilter> CREATOR = new Creator<CategoryFilter>() {
        @Override
        public CategoryFilter createFromParcel(Parcel in) {
            return new CategoryFilter(in);
        }

        @Override
        public CategoryFilter[] newArray(int size) {
            return new CategoryFilter[size];
        }
    };

    private static class CategoryItemDecorator implements FilterItemDecorator<Category> {
        @Override
        public String getValue(Category object) {
            return object.getName();
        }

        @Override
        public String getRightValue(Category object) {
            return null;
        }
    }
}
