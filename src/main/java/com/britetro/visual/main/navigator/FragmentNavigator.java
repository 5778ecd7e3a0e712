/*
 * Lets a fragment ask its host to display another fragment.
 */
package com.britetro.visual.main.navigator;

import android.support.v4.app.Fragment;

public interface FragmentNavigator
{
    void showFragment(Fragment fragment);
}
