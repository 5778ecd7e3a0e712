/*
 * Lets a pager page set up or clear its filter on a given toolbar.
 */
package com.britetro.visual.main.account;

import android.support.v7.widget.Toolbar;

public interface FilterFragment {
    void initFilter(Toolbar toolbar);

    void clearFilter(Toolbar toolbar);
}
