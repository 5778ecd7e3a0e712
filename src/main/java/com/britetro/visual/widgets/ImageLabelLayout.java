/*
 * Builds a horizontal row of 40dp square icon views, one per key of a key-to-value map, and
 * reports taps as the key and its value. setLabels clears the row, keeps a copy of the map and
 * builds one icon view per key, tagging each view with its key. The shared internal click listener
 * reads the tag back, looks the value up in the copy and passes both to the registered
 * OnLabelClickListener.
 */
package com.britetro.visual.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

public class ImageLabelLayout extends LinearLayoutCompat {
    private final int mDefaultLabelSizeDp = 40;

    private OnLabelClickListener mOnLabelClickListener;
    private Map<String, String> mKeyValues;

    /**
     * Taps are ignored when no listener is set or the tapped view has no String tag.
     */
    private final View.OnClickListener mOnLabelIntClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnLabelClickListener == null || !(v.getTag() instanceof String)) { return; }
            String key = (String) v.getTag();
            mOnLabelClickListener.onClick(key, mKeyValues.get(key));
        }
    };

    public ImageLabelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    public ImageLabelLayout(Context context) {
        this(context, null);
    }

    public ImageLabelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setOnLabelClickListener(OnLabelClickListener clickListener) {
        mOnLabelClickListener = clickListener;
    }

    /**
     * A null or empty keyValues leaves the row empty. Icons are looked up by the same key, and a
     * missing entry or 0 gives a label with no image. Views appear in the key set's iteration
     * order.
     */
    public void setLabels(Map<String, String> keyValues, Map<String, Integer> keyIcons) {
        resetLabels(keyValues);

        if (keyValues == null || keyValues.isEmpty()) { return; }

        for (String key : keyValues.keySet()) {
            Integer drawableRes = keyIcons.get(key);
            Drawable icon = null;

            if (drawableRes != null && drawableRes != 0) {
                icon = getResources().getDrawable(drawableRes);
            }

            View labelView = createLabelView(key, keyValues.get(key), icon);
            labelView.setOnClickListener(mOnLabelIntClickListener);
            addView(labelView);
        }
    }

    private void initAttributes(AttributeSet attrs) {
        // Gives the row full width and content height only when it has no layout params yet.
        if (getLayoutParams() == null) {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            setLayoutParams(layoutParams);
        }
        setOrientation(HORIZONTAL);
    }

    private View createLabelView(String key, String value, @Nullable Drawable iconDrawable) {
        ImageView labelView = new AppCompatImageView(getContext());
        // 40dp and 16dp are turned into pixels with the screen density; at density 2, 40dp is
        // 80px.
        int labelSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mDefaultLabelSizeDp, getResources().getDisplayMetrics());
        LayoutParams layoutParams = new LayoutParams(labelSize, labelSize);
        int rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        layoutParams.rightMargin = rightMargin;

        TypedValue outValue = new TypedValue();
        // Uses the theme's selectable item background for touch feedback. If the attribute does
        // not resolve, the view keeps no background.
        boolean success = getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        if (success) {
            labelView.setBackgroundResource(outValue.resourceId);
        }

        labelView.setLayoutParams(layoutParams);
        labelView.setTag(key);
        labelView.setImageDrawable(iconDrawable);
        labelView.setOnClickListener(mOnLabelIntClickListener);
        return labelView;
    }

    private void resetLabels(Map<String, String> keyValues) {
        removeAllViews();
        // Copying means later changes to the caller's map do not change what taps report.
        mKeyValues = keyValues == null ? null : new HashMap<>(keyValues);
    }

    public interface OnLabelClickListener {
        void onClick(String key, String value);
    }
}
