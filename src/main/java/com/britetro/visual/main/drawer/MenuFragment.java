/*
 * Links a menu entry's new fragment to its non-null MainActivity row.
 */
package com.britetro.visual.main.drawer;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.britetro.visual.main.MainActivity;

public interface MenuFragment {
    Fragment newFragment();
    @NonNull
    MainActivity.Row row();
}
