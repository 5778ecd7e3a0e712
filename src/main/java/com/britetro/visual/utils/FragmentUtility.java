/*
 * Static helper that returns a fragment's target fragment only if it is of the requested class,
 * otherwise null.
 */
package com.britetro.visual.utils;

import android.support.v4.app.Fragment;

public class FragmentUtility {

    private FragmentUtility(){

    }

    public static <T extends Fragment> T getSafelyTargetFragment(Fragment fragment, Class<T> tClass) {
        T selectedFragment = null;
        if (fragment != null) {
            Fragment targetFragment = fragment.getTargetFragment();
            // Both a null fragment and a target of another class give null, so callers need only
            // one null check.
            if (targetFragment != null && tClass.isInstance(targetFragment))
                selectedFragment = tClass.cast(targetFragment);
        }
        return selectedFragment;
    }
}
