/*
 * Returns a fragment's host activity as a FragmentNavigator. It throws IllegalArgumentException
 * when the activity does not implement that interface, including when the fragment has no
 * activity, because instanceof is false for null.
 */
package com.britetro.visual.main.navigator;

import android.app.Activity;
import android.support.v4.app.Fragment;

public class FragmentNavigatorUtils
{
    private FragmentNavigatorUtils()
    {
    }

    public static FragmentNavigator fromFragmentActivity(Fragment fragment)
    {
        Activity activity = fragment.getActivity();
        if (!(activity instanceof FragmentNavigator))
            throw new IllegalArgumentException("fragmentClass activity must implement " + FragmentNavigator.class.getName() + " interface");

        return (FragmentNavigator)activity;
    }
}
