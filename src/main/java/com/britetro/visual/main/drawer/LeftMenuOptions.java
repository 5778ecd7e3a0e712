/*
 * Holds the rows of a left menu as a map from row index to item. At construction the map is
 * checked for null items and for keys that form a contiguous range starting at a non-negative
 * index. The constructor also wires a shared default item into every item, and each item falls
 * back to it for any color left at zero. Callers fetch an item by row, out-of-range rows are
 * rejected, and the item's look and click behaviour are read through the Item interface.
 */
package com.britetro.visual.main.drawer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LeftMenuOptions {

    private Map<Integer, BaseItem> mRowOptionsMap;
    /**
     * Smallest row key, set during validation; valid rows run from mFirstKey to mFirstKey + count
     * - 1.
     */
    private int mFirstKey;

    private BaseItem mDefaultDecorator;

    public LeftMenuOptions(BaseItem defaultDecorator, Map<Integer, BaseItem> options) {
        // Validation runs first, so a rejected map is never stored and mFirstKey is set before any
        // row lookup.
        validateOptionsMap(options);

        mRowOptionsMap = options;
        mDefaultDecorator = defaultDecorator;
        // Overwrites each item's default, so an item shared by two menus keeps the default of the
        // menu built last.
        for (BaseItem item : mRowOptionsMap.values()) {
            item.mDefaultDecorator = mDefaultDecorator;
        }
    }

    public BaseItem obtainItemDecorator(int row) {
        throwIfNotInRowBounds(row);
        return mRowOptionsMap.get(row);
    }

    public int getItemsCount() {
        // Equals the number of keys, since validation rejects null values.
        return mRowOptionsMap.values().size();
    }

    private void validateOptionsMap(Map<Integer, BaseItem> options) {

        if (options == null) {
            throw new IllegalArgumentException("row map must not be null!");
        }

        Iterator<Integer> iterator = options.keySet().iterator();
        while (iterator.hasNext()) {
            Integer key = iterator.next();
            BaseItem optionBaseItem = options.get(key);
            if (optionBaseItem == null) throw new IllegalArgumentException("null item at " + key
                    + " position! you must fill options map before use");
        }

        List<Integer> sortedKeys = new ArrayList<>(options.keySet());
        Collections.sort(sortedKeys);

        // An empty map fails here with IndexOutOfBoundsException from get(0), before the range
        // checks run.
        int firstKey = sortedKeys.get(0);
        mFirstKey = firstKey;

        if (firstKey < 0) {
            throw new IllegalArgumentException("smallest key must be grater then 0!");
        }

        int highestKey = sortedKeys.get(sortedKeys.size() - 1);

        // Sorted distinct keys are contiguous exactly when max - min equals count - 1: keys 2,3,4
        // give 2 = 3 - 1, while 2,3,5 give 3 and throw.
        if (highestKey - firstKey != sortedKeys.size() - 1) {
            throw new IllegalArgumentException("key set must be int range from smallest to " +
                    "highest key!");
        }
    }

    private void throwIfNotInRowBounds(int row) {
        // With keys 2..4 the count is 3, so rows 2 to 4 pass and rows 1 or 5 throw.
        if (row < mFirstKey || row > mFirstKey + getItemsCount() - 1) {
            throw new IllegalArgumentException("row must be > 0 and less items count - 1");
        }
    }

    /**
     * Plain menu row. Each of its four colors treats zero as unset and then asks
     * mDefaultDecorator, and click does nothing when no listener is set.
     */
    public static class BaseItem implements Item {

        private Context mContext;
        private String mText;
        private String mSubtitle;
        private Drawable mIcon;
        private Drawable mSelectedIcon;
        private int mType = 0;

        private int mTextColor;
        private int mSelectedTextColor;
        private int mBackgroundColor;
        private int mSelectedBackgroundColor;

        private View.OnClickListener mOnClickListener;

        /**
         * Set by the LeftMenuOptions constructor; until then it is null, and unset colors read as
         * 0.
         */
        private BaseItem mDefaultDecorator;

        public BaseItem(Context context, String text, String subtitle, Drawable icon,
                        Drawable selectedIcon) {
            mContext = context;
            mText = text;
            mIcon = icon;
            mSelectedIcon = selectedIcon;
            mSubtitle = subtitle;
        }

        public void setOnClickListener(View.OnClickListener onClickListener) {
            mOnClickListener = onClickListener;
        }

        @Override
        public int type() {
            return mType;
        }

        @Override
        public Drawable icon() {
            return mIcon;
        }

        @Override
        public Drawable selectedIcon() {
            return mSelectedIcon;
        }

        @Override
        public String text() {
            return mText;
        }

        @Override
        public String subtitle() {
            return mSubtitle;
        }

        public void setTextColor(int textColor) {
            mTextColor = textColor;
        }

        @Override
        public int textColor() {
            // Example: with mTextColor 0 and a default whose text color is red, this returns red;
            // a nonzero mTextColor wins; with no default it returns 0. Setting 0 therefore means
            // "use the default".
            return mTextColor != 0 ? mTextColor : mDefaultDecorator == null ? 0 :
                    mDefaultDecorator.textColor();
        }

        @Override
        public int selectedTextColor() {
            return mSelectedTextColor != 0 ? mSelectedTextColor : mDefaultDecorator == null ? 0 :
                    mDefaultDecorator.selectedTextColor();
        }

        @Override
        public int backgroundColor() {
            return mBackgroundColor != 0 ? mBackgroundColor : mDefaultDecorator == null ? 0 :
                    mDefaultDecorator.backgroundColor();
        }

        @Override
        public int selectedBackgroundColor() {
            return mSelectedBackgroundColor != 0 ? mSelectedBackgroundColor :
                    mDefaultDecorator == null ? 0 : mDefaultDecorator.selectedBackgroundColor();
        }

        public void setSubtitle(String subtitle) {
            mSubtitle = subtitle;
        }

        @Override
        public void click(View itemView) {
            if (mOnClickListener != null) {
                mOnClickListener.onClick(itemView);
            }
        }

        public Context getContext() {
            return mContext;
        }

        public void setSelectedTextColor(int selectedTextColor) {
            mSelectedTextColor = selectedTextColor;
        }

        public void setBackgroundColor(int backgroundColor) {
            mBackgroundColor = backgroundColor;
        }

        public void setSelectedBackgroundColor(int selectedBackgroundColor) {
            mSelectedBackgroundColor = selectedBackgroundColor;
        }

        public void setType(int type) {
            mType = type;
        }
    }

    public interface Item {
        int type();

        Drawable icon();

        Drawable selectedIcon();

        String text();

        String subtitle();

        int textColor();

        int selectedTextColor();

        int backgroundColor();

        int selectedBackgroundColor();

        void click(View itemView);
    }

}
