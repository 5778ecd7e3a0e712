package com.britetro.visual.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Overlay that, while blocked, lies over the screen and takes every touch, so nothing under it
 * can be changed during a save. It is hidden when unblocked.
 */
public class BlockingWaitingLayout extends FrameLayout {

    public static final int STATE_BLOCKED = 12;
    public static final int STATE_UNBLOCKED = 13;

    private int mState = STATE_UNBLOCKED;

    public BlockingWaitingLayout(Context context) {
        super(context);
        init();
    }

    public BlockingWaitingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BlockingWaitingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setState(STATE_UNBLOCKED);
    }

    /**
     * STATE_BLOCKED shows the overlay, any other value hides it.
     */
    public void setState(int state) {
        mState = state;
        setVisibility(state == STATE_BLOCKED ? View.VISIBLE : View.GONE);
    }

    public int getState() {
        return mState;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mState == STATE_BLOCKED;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mState == STATE_BLOCKED;
    }
}
