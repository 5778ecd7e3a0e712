/*
 * Positions and sizes a view in a CoordinatorLayout so that it sits right below an AppBarLayout
 * and fills the rest of the parent height. When the app bar moves, the view is translated to the
 * bar's current bottom and a new layout is requested. Measuring then gives the view the height
 * left below the bar, using the offset of the bar's own behavior. Both steps depend on the app bar
 * having an AppBarLayout.Behavior.
 */
package com.britetro.visual.utils;

import android.content.Context;
import android.os.Parcelable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

public class ViewAnchorScrollingBehavior extends CoordinatorLayout.Behavior<View> {
    public ViewAnchorScrollingBehavior() {
        super();
    }

    public ViewAnchorScrollingBehavior(Context pContext, AttributeSet pAttributes) {
        super(pContext, pAttributes);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Declares that this view depends on any AppBarLayout sibling, which makes
        // CoordinatorLayout call onDependentViewChanged and list the bar in getDependencies.
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // The cast holds because layoutDependsOn only accepts AppBarLayout dependencies.
        AppBarLayout appBarLayout = (AppBarLayout) dependency;
        CoordinatorLayout.Behavior pAppBarBehavior = ((CoordinatorLayout.LayoutParams)
                appBarLayout.getLayoutParams()).getBehavior();
        if (pAppBarBehavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) pAppBarBehavior;
            // The visible bottom of the bar is its height plus its current offset; an offset of
            // -100 with a height of 300 puts the child at 200.
            int top = behavior.getTopAndBottomOffset() + appBarLayout.getHeight();
            ViewCompat.setTranslationY(child, top);
            // A new layout makes onMeasureChild run again, so the height follows the bar's
            // movement.
            child.requestLayout();
        }
        return false;
    }

    @Override
    public boolean onMeasureChild(final CoordinatorLayout pParent, final View pChild,
                                  final int pParentWidthMeasureSpec, final int pWidthUsed,
                                  final int pParentHeightMeasureSpec, final int pHeightUsed) {
        List<View> dependencies = pParent.getDependencies(pChild);
        if (dependencies.size() > 0) {
            View dependency = dependencies.get(0);
            if (dependency != null && dependency instanceof AppBarLayout) {
                AppBarLayout appBarLayout = (AppBarLayout) dependency;
                // Before the bar is laid out its height and offset are not final, so default
                // measuring is used.
                if (ViewCompat.isLaidOut(appBarLayout)) {
                    int parentHeight = View.MeasureSpec.getSize(pParentHeightMeasureSpec);
                    CoordinatorLayout.LayoutParams appBarParams = (CoordinatorLayout.LayoutParams)
                            appBarLayout.getLayoutParams();
                    AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) appBarParams.getBehavior();
                    int offset = behavior.getTopAndBottomOffset();
                    // Fills the space below the bar: a parent of 1000, a bar of 300 and an offset
                    // of -100 give 1000 - 300 + 100 = 800, which matches the translation of 200.
                    int newHeight = parentHeight - appBarLayout.getHeight() - offset;
                    int heightSpec = View.MeasureSpec.makeMeasureSpec(newHeight, View.MeasureSpec.EXACTLY);
                    pParent.onMeasureChild(pChild, pParentWidthMeasureSpec, pWidthUsed, heightSpec, pHeightUsed);
                    // Returning true tells CoordinatorLayout the child is measured and stops its
                    // default measuring.
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public Parcelable onSaveInstanceState(CoordinatorLayout parent, View child) {
        return super.onSaveInstanceState(parent, child);
    }
}
