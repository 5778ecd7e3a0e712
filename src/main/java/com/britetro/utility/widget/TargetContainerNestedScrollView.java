package com.britetro.utility.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;

/**
 * NestedScrollView that remembers which descendant started the nested scroll in progress, so a
 * CoordinatorLayout behavior can tell a scroll of an inner list from its own.
 */
public class TargetContainerNestedScrollView extends NestedScrollView {

    private View mNestedScrollTarget;

    public TargetContainerNestedScrollView(Context context) {
        super(context);
    }

    public TargetContainerNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TargetContainerNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int nestedScrollAxes) {
        mNestedScrollTarget = target;
        super.onNestedScrollAccepted(child, target, nestedScrollAxes);
    }

    @Override
    public void onStopNestedScroll(View target) {
        super.onStopNestedScroll(target);
        mNestedScrollTarget = null;
    }

    /**
     * The descendant that scrolls now, or null when no inner view scrolls.
     */
    public View getNestedScrollTarget() {
        return mNestedScrollTarget;
    }
}
