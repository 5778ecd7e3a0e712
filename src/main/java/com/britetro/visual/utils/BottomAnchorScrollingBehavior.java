/*
 * Keeps a scrolling child anchored to the bottom edge of an AppBarLayout in a CoordinatorLayout.
 * Each time the app bar changes, the child is moved by exactly as much as the bar's bottom moved
 * since the last call. The last seen bottom is the only state kept, and it survives saved instance
 * state through a nested Parcelable.
 */
package com.britetro.visual.utils;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

public class BottomAnchorScrollingBehavior extends AppBarLayout.ScrollingViewBehavior {

    private static final int INIT_VALUE = -1;
    /**
     * Holds the app bar bottom from the previous change; -1 means no change has been seen yet.
     */
    private int mPrevBottom = INIT_VALUE;

    public BottomAnchorScrollingBehavior() {
        super();
    }

    @SuppressWarnings("unused")
    public BottomAnchorScrollingBehavior(Context pContext, AttributeSet pAttributes) {
        super(pContext, pAttributes);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        if (dependency instanceof AppBarLayout) {
            int bottom = dependency.getBottom();
            // The first call only records the bottom and moves nothing; after that, a bottom going
            // from 200 to 150 gives a shift of -50, which moves the child up 50 pixels.
            int shift = mPrevBottom == INIT_VALUE ? 0 : bottom - mPrevBottom;
            mPrevBottom = bottom;
            // The parent's onDependentViewChanged is not called, so this offset is the only
            // movement this behavior applies.
            ViewCompat.offsetTopAndBottom(child, shift);
        }
        return false;
    }

    @Override
    public Parcelable onSaveInstanceState(CoordinatorLayout parent, View child) {
        Parcelable superState = super.onSaveInstanceState(parent, child);
        SavedState savedState = new SavedState(superState);
        // The parent state is wrapped, and only the previous bottom is added on top of it.
        savedState.mPrevBottom = mPrevBottom;
        return savedState;
    }

    @Override
    public void onRestoreInstanceState(CoordinatorLayout parent, View child, Parcelable state) {
        // A SavedState restores only the stored bottom; any other state object is handed to the
        // parent.
        if (state instanceof SavedState) {
            SavedState restoredState = (SavedState) state;
            mPrevBottom = restoredState.mPrevBottom;
        } else
            super.onRestoreInstanceState(parent, child, state);
    }

    /**
     * Parcelable wrapper that carries the previous bottom next to the parent's saved state.
     */
    protected static final class SavedState extends View.BaseSavedState {
        int mPrevBottom;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel source) {
            super(source);
            // The int is read after the parent state, in the same order writeToParcel writes it.
            mPrevBottom = source.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(mPrevBottom);
        }

        /**
         * Creator the Parcelable framework uses to rebuild the state from a Parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
