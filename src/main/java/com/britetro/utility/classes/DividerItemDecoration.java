package com.britetro.utility.classes;

import android.content.Context;

/**
 * Draws the theme's list divider (android:listDivider) between the rows of a list.
 * The orientation is LinearLayoutManager.HORIZONTAL (0) or VERTICAL (1).
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
