/*
 * Gives a FloatingActionButton in a CoordinatorLayout a behavior that overrides nothing, so it
 * does not react to other views such as snackbars.
 */
package com.britetro.visual.utils;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;

public class EmptyBehavior extends CoordinatorLayout.Behavior<FloatingActionButton> {

    public EmptyBehavior() {
    }

    @SuppressWarnings("unused")
    public EmptyBehavior(Context context, AttributeSet attrs) {
    }
}
