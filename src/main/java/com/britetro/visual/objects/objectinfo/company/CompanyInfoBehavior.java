/*
 * Links the company screen's NestedScrollView with the collapsing AppBarLayout at R.id.topLayout
 * and with the feedback list inside that scroll view. When the bar is fully collapsed and the
 * outer view can still scroll down, list drags with positive dy and flings go to the outer view
 * first. onMeasureChild sizes flFeedback to fill the space under the collapsed bar. The child must
 * be a TargetContainerNestedScrollView and the parent must hold the app bar, or the casts and
 * lookups fail.
 */
package com.britetro.visual.objects.objectinfo.company;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.britetro.R;
import com.britetro.utility.widget.TargetContainerNestedScrollView;
import com.britetro.visual.utils.BottomAnchorScrollingBehavior;

class CompanyInfoBehavior extends BottomAnchorScrollingBehavior {

    public CompanyInfoBehavior() {
        super();
    }

    /**
     * This constructor lets CoordinatorLayout create the behavior when it is named in a layout
     * attribute.
     */
    public CompanyInfoBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }


    /**
     * Returning true for every axis also routes horizontal scrolls here; onNestedPreScroll ignores
     * dx.
     */
    @Override
    public boolean onStartNestedScroll(
            CoordinatorLayout parent,
            View child,
            View directTargetChild,
            View target,
            int nestedScrollAxes
    ) {
        // always allow scroll
        return true;
    }

    /**
     * Если список начнет скролиться при свернутом AppBar, то скроллим NestedScrollView.
     */
    @Override
    public void onNestedPreScroll(CoordinatorLayout parent, View child, View target, int dx, int dy, int[] consumed) {
        TargetContainerNestedScrollView nsv = (TargetContainerNestedScrollView) child;

        // Если скрол НЕ Списка, выходим.
        if (!(nsv.getNestedScrollTarget() instanceof RecyclerView)) {
            return;
        }

        NestedScrollView nvChild = (NestedScrollView) child;
        AppBarLayout appBar = findAppBar(parent);

        // Only positive dy is handled. For zero or negative dy nothing is consumed, and the list
        // and app bar scroll as usual.
        if (dy > 0) {
            // Проверка на то, что я НЕ проскролился до самого верха. (restScrollToTop > 0)
            // Проверка что сейчас АппБар свернут
            int restScrollToTop = computeRestScrollToTop(nvChild);
            if (restScrollToTop > 0) {
                int appBarBottom = appBar.getBottom();
                int minAppBarBottom = minAppBarBottom(appBar);
                if (appBarBottom == minAppBarBottom) {
                    // The step is capped at the remaining distance. For example, with 120 left and
                    // dy of 200, the outer view scrolls 120 and 120 is reported consumed, which
                    // leaves 80 for the list.
                    if (dy >= restScrollToTop)
                        dy = restScrollToTop;
                    nvChild.scrollBy(0, dy);
                    consumed[1] = dy;
                }
            }
        }
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, View child, View target, float velocityX, float velocityY) {
        // Unlike onNestedPreScroll, this path applies to any fling target and to either direction.
        int restScrollToTop = computeRestScrollToTop(child);
        AppBarLayout appBar = findAppBar(coordinatorLayout);
        int appBarBottom = appBar.getBottom();
        boolean consumed;

        // Если NestedScrollView проскроллен не до конца и AppBar свернут - делаем fling по Nested scroll view.
        if (restScrollToTop > 0 && appBarBottom == minAppBarBottom(appBar)) {
            NestedScrollView nvChild = (NestedScrollView) child;
            // Returning true below stops the target from flinging itself.
            nvChild.fling((int) velocityY);
            consumed = true;
        }
        else {
            consumed = false;
        }
        return consumed;
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, View child, View target, float velocityX, float velocityY, boolean consumed) {
        // Every post-fling is reported as consumed, and this behavior does no flinging of its own.
        return true;
    }

    @Override
    public boolean onMeasureChild(
            CoordinatorLayout parent,
            View child,
            int parentWidthMeasureSpec,
            int widthUsed,
            int parentHeightMeasureSpec,
            int heightUsed
    ) {
        // Нужно для того чтобы при свернутом AppBar список занимал весь экран.

        AppBarLayout appBar = (AppBarLayout) parent.findViewById(R.id.topLayout);

        // This is the height below the collapsed bar. For example, a parent of 1920 and a bar of
        // 600 with a scroll range of 456 give 1776, leaving the 144 that the collapsed bar keeps.
        int listHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec) - appBar.getMeasuredHeight() +
                appBar.getTotalScrollRange();

        View list = child.findViewById(R.id.flFeedback);
        if (list != null) {
            ViewGroup.LayoutParams listLp = list.getLayoutParams();
            // The height is set before super measures, so it takes effect in this same pass.
            // Without flFeedback, only the base measuring runs.
            listLp.height = listHeight;
        }

        return super.onMeasureChild(
                parent,
                child,
                parentWidthMeasureSpec,
                widthUsed,
                parentHeightMeasureSpec,
                heightUsed
        );
    }

    private AppBarLayout findAppBar(CoordinatorLayout parent) {
        return (AppBarLayout) parent.findViewById(R.id.topLayout);
    }

    private int computeRestScrollToTop(View child) {
        NestedScrollView nvChild = (NestedScrollView) child;
        // Returns the remaining downward scroll distance. For example, a range of 2000, a height
        // of 800 and an offset of 1000 leave 200; 0 means the view is at its bottom.
        int totalScrollRange = nvChild.computeVerticalScrollRange() - nvChild.getHeight();
        int curScrollY = nvChild.computeVerticalScrollOffset();
        return totalScrollRange - curScrollY;
    }

    private int minAppBarBottom(AppBarLayout appBar) {
        int appBarHeight = appBar.getHeight();
        // Gives the collapsed bar's bottom edge. For example, a height of 300 with a scroll range
        // of 244 gives 56, and callers need getBottom() to equal this exactly.
        return appBarHeight - appBar.getTotalScrollRange();
    }

}
