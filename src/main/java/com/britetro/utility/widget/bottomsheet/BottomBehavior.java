package com.britetro.utility.widget.bottomsheet;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * BottomSheetBehavior that tells any number of callbacks, added and removed one by one, about the
 * sheet's state and slide.
 */
public class BottomBehavior<V extends View> extends BottomSheetBehavior<V> {

    private final List<BottomSheetCallback> mCallbacks = new ArrayList<>();

    public BottomBehavior() {
        super();
        init();
    }

    public BottomBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        super.setBottomSheetCallback(new BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // A copy, so a callback may remove itself while it is told.
                for (BottomSheetCallback callback : new ArrayList<>(mCallbacks)) {
                    callback.onStateChanged(bottomSheet, newState);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                for (BottomSheetCallback callback : new ArrayList<>(mCallbacks)) {
                    callback.onSlide(bottomSheet, slideOffset);
                }
            }
        });
    }

    /**
     * Replaces every added callback with this one (null removes them all).
     */
    @Override
    public void setBottomSheetCallback(BottomSheetCallback callback) {
        mCallbacks.clear();
        addBottomSheetCallback(callback);
    }

    public void addBottomSheetCallback(BottomSheetCallback callback) {
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void removeBottomSheetCallback(BottomSheetCallback callback) {
        mCallbacks.remove(callback);
    }
}
