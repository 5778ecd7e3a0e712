/*
 * Keeps a filter category in which at most one item is selected, built on FilterCategory's item
 * list. selectItem clears every flag, marks the chosen item, records its position and re-sorts the
 * shared list so the selected item comes first. That ordering lets getSourceSelectedIndex and
 * getSelectedValue simply read element zero. setDefaultItemSelected and selectItemByIndex both go
 * through selectItem, and the collapsed view shows only the selected item. Both indices are
 * written to a Parcel after the superclass state.
 */
package com.britetro.utility.classes.filter;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class SingleFilterCategory extends FilterCategory {

    public static final int TYPE_SINGLE = 1;

    /**
     * Position of the item last passed to selectItem. It stays 0 until a selection is made, and is
     * read back from a Parcel rather than recomputed.
     */
    private int mSelectedIndex;
    private int mDefaultSelectedIndex;

    public <T> SingleFilterCategory(String title,
                                    int defaultSelectedIndex,
                                    ArrayList<T> values,
                                    @NonNull FilterItemDecorator<T> decorator,
                                    @DrawableRes int collapsedIcon,
                                    @DrawableRes int uncollapsedIcon) {
        super(title, values, decorator, collapsedIcon, uncollapsedIcon);
        mDefaultSelectedIndex = defaultSelectedIndex;
    }


    @Override
    public int getType() {
        return TYPE_SINGLE;
    }

    public int getDefaultSelectedIndex() {
        return mDefaultSelectedIndex;
    }

    @Override
    public void setDefaultItemSelected() {
        Item selectedItem = null;
        // If several items share the default position the last one wins. If none matches, nothing
        // is selected and existing flags are left as they are.
        for (Item item : getValues()) {
            if (item.getPosition() == mDefaultSelectedIndex) {
                selectedItem = item;
            }
        }
        if (selectedItem != null) {
            selectItem(selectedItem);
        }
    }

    @Override
    public void selectItem(Item selectedItem) {
        ArrayList<Item> values = getValues();
        for (Item item : values) {
            item.setSelected(false);
        }
        selectedItem.setSelected(true);
        mSelectedIndex = selectedItem.getPosition();
        // The reversed comparator puts the selected item first, then the position-0 item, then the
        // rest by rising position. With positions 0 to 3 and item 2 selected, the list becomes 2,
        // 0, 1, 3.
        Collections.sort(values, Collections.reverseOrder(mDefaultItemComparator));
    }

    @Override
    public int getSourceSelectedIndex() {
        // Relies on selectItem having sorted the selected item to the front. An empty list makes
        // get(0) throw.
        return getValues().get(0).getPosition();
    }

    @Override
    public void selectItemByIndex(int selectedIndex) {
        // The index is an item position, as getSelectedIndex gives it, so it finds the same item
        // in a list that is ordered differently. An unknown position is silently ignored.
        for (Item selectedItem : getValues()) {
            if (selectedItem.getPosition() == selectedIndex) {
                selectItem(selectedItem);
                break;
            }
        }
    }

    public String getSelectedValue() {
        return getValues().get(0).getValue();
    }

    @Override
    public List<Item> getItemsAccordingCollapse() {
        List<Item> items;
        if (isCollapsed()) {
            items = new ArrayList<>();
            // Works on a copy, so removing unselected items leaves the category's own list intact.
            // When expanded, the live list itself is returned.
            items.addAll(getValues());
            Iterator<Item> itemIterator = items.iterator();
            while (itemIterator.hasNext()) {
                Item item = itemIterator.next();
                if (!item.isSelected()) {
                    itemIterator.remove();
                }
            }
        } else {
            items = getValues();
        }
        return items;
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the superclass state and read back in the same order by the Parcel
        // constructor. Swapping either pair would exchange the two indices.
        dest.writeInt(this.mSelectedIndex);
        dest.writeInt(this.mDefaultSelectedIndex);
    }

    protected SingleFilterCategory(Parcel in) {
        super(in);
        this.mSelectedIndex = in.readInt();
        this.mDefaultSelectedIndex = in.readInt();
    }

    private final Comparator<Item> mDefaultItemComparator = new Comparator<Item>() {

        @Override
        public int compare(Item lhs, Item rhs) {
            // Returning 1 ranks lhs higher. A selected item ranks highest, then position 0, and
            // otherwise a lower position ranks above a higher one.
            int result = 1;

            if (lhs.isSelected()) {
            } else if (rhs.isSelected()) {
                result = -1;
            } else if (lhs.getPosition() == 0) {
            } else if (rhs.getPosition() == 0) {
                result = -1;
            } else {
                result = rhs.getPosition() - lhs.getPosition();
            }

            return result;
        }
    };

    public static final Creator<SingleFilterCategory> CREATOR = new Creator<SingleFilterCategory>() {
        @Override
        public SingleFilterCategory createFromParcel(Parcel source) {
            return new SingleFilterCategory(source);
        }

        @Override
        public SingleFilterCategory[] newArray(int size) {
            return new SingleFilterCategory[size];
        }
    };
}
