/*
 * AppBarLayout behavior that resets inset listeners on the children of a lone
 * CollapsingToolbarLayout before each default inset dispatch. Children that fit system windows and
 * are not Toolbars get a shared listener. That listener takes the place of the view's own inset
 * handling and passes the insets on unchanged. All other children have their listener cleared, so
 * they keep the framework's default handling. The base behavior then handles the insets as usual.
 */
package com.britetro.visual.objects.objectinfo;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Он не стирает настройки статус бар для своих детей
 */
public class AppBarLayoutBehavior extends AppBarLayout.Behavior {

    /**
     * A single instance is shared by every matching child and created on first use.
     */
    private OnApplyWindowInsetsListener mInsetsListener;

    public AppBarLayoutBehavior() {
        super();
    }

    public AppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @NonNull
    @Override
    public WindowInsetsCompat onApplyWindowInsets(CoordinatorLayout coordinatorLayout, AppBarLayout child, WindowInsetsCompat insets) {
        setupInsets(child);
        return super.onApplyWindowInsets(coordinatorLayout, child, insets);
    }

    private void setupInsets(AppBarLayout appBarLayout) {
        // Listeners are changed only when the AppBarLayout holds exactly one child and that child
        // is a CollapsingToolbarLayout; any other layout is left untouched.
        if (appBarLayout.getChildCount() == 1 && appBarLayout.getChildAt(0) instanceof CollapsingToolbarLayout) {
            ViewGroup toolbar = (ViewGroup) appBarLayout.getChildAt(0);
            int toolbarChilds = toolbar.getChildCount();
            for (int i = 0; i < toolbarChilds; i++) {
                View child = toolbar.getChildAt(i);
                // Toolbars are excluded, so they always keep their default inset handling.
                if (!(child instanceof Toolbar) && ViewCompat.getFitsSystemWindows(child)) {
                    ViewCompat.setOnApplyWindowInsetsListener(child, getApplyInsetsListener());
                } else {
                    // Clearing the listener also undoes one set on an earlier pass if a child has
                    // since stopped fitting system windows.
                    ViewCompat.setOnApplyWindowInsetsListener(child, null);
                }
            }
        }
    }

    private OnApplyWindowInsetsListener getApplyInsetsListener() {
        if (mInsetsListener == null) {
            mInsetsListener = new OnApplyWindowInsetsListener() {

                @Override
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                    // BIG MISTAKE!
                    // DO NOT CONSUME THIS
                    // jus return whatever you got
                    return insets;
                }
            };
        }
        return mInsetsListener;
    }
}
