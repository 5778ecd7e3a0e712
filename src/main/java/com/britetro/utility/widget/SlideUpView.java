/*
 * A FrameLayout that inflates one required child layout and lets the user drag it vertically with
 * a ViewDragHelper between an open position (mTopSpace from the top) and a closed one
 * (mBottomSpace above the bottom edge). Touches pass through onInterceptTouchEvent and
 * onTouchEvent into the helper, whose callback clamps the drag and, on release, snaps the child to
 * whichever position lies on its side of a midpoint threshold. mState holds the target position
 * and is set as soon as a slide starts. drawChild both advances the settle animation and pins the
 * idle child to that position. The listener receives mState each time the helper returns to idle.
 */
package com.britetro.utility.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.annotation.LayoutRes;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.britetro.utility.ConvertUtility;
import com.britetro.utility.R;

public class SlideUpView extends FrameLayout {
    /**
     * Minimum fling speed in dp per second; the constructor multiplies it by density, so at
     * density 2.0 the helper gets 800 px per second.
     */
    private static final int sDefaultMinVelocity = 400;// in Velocity * density
    /**
     * mState itself only ever holds STATE_TOP or STATE_BOTTOM; the idle variants come only from
     * getInternalState.
     */
    public static final int STATE_IDLE_TOP = 2;
    public static final int STATE_IDLE_BOTTOM = 4;
    public static final int STATE_TOP = 1;
    public static final int STATE_BOTTOM = 3;

    /**
     * An instance field, not static, because dpToPixels needs the context. At density 2.0
     * this is 100 px.
     */
    private final int sDefaultSpace = dpToPixels(50);

    @State
    private int mState;
    private OnStateChangedListener mStateChangedListener;
    private boolean mWantToTouch = false;
    /**
     * Guards the one-time resize of the child in onLayout.
     */
    private boolean mFirstLayout = true;
    /**
     * Last intercept decision, reused in the return value of onTouchEvent.
     */
    private boolean mInterceptForDrag = false;

    ViewDragHelper mDragHelper;

    /**
     * Holds -1 when the attribute is absent, which the constructor rejects.
     */
    @LayoutRes int mScrollingLayout;

    /**
     * mTopSpace is the child's top offset when open; mBottomSpace is the height of the strip left
     * visible when closed.
     */
    int mTopSpace, mBottomSpace;

    private View mScrollerView;

    public SlideUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.SlideUpView);

        mTopSpace = attributes.getDimensionPixelSize(R.styleable.SlideUpView_topSpace, sDefaultSpace);
        mBottomSpace = attributes.getDimensionPixelSize(R.styleable.SlideUpView_bottomSpace, sDefaultSpace);
        mScrollingLayout = attributes.getResourceId(R.styleable.SlideUpView_scrollingLayoutId, -1);
        attributes.recycle();

        if (mScrollingLayout == -1) {
            throw new IllegalArgumentException("scrolling layout is required attribute!");
        }


        // The view has no other children yet, so the inflated root lands at index 0 and becomes
        // the draggable child.
        LayoutInflater.from(context).inflate(mScrollingLayout, this, true);
        mScrollerView = getChildAt(0);
        // Starts closed; the first idle draw pins the child to the bottom position.
        mState = STATE_BOTTOM;
        // Sensitivity 1f keeps the helper's default touch slop.
        mDragHelper = ViewDragHelper.create(this, 1f, mCallback);
        mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_BOTTOM);
        float density = getResources().getDisplayMetrics().density;
        float minVel = sDefaultMinVelocity * density;
        mDragHelper.setMinVelocity(minVel);
    }

    public SlideUpView(Context context) {
        this(context, null);
    }

    public void close() {
        if (this.mState != STATE_BOTTOM)
            smoothSlideToBottom();
    }

    public void open() {
        if (this.mState != STATE_TOP)
            smoothSlideToTop();
    }

    ViewDragHelper.Callback mCallback = new ViewDragHelper.Callback() {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == mScrollerView;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            invalidate();
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Clamps the drag to paddingTop through height minus mBottomSpace; with height 1000,
            // padding 0 and mBottomSpace 100, a top of -300 becomes 0 and 950 becomes 900. The
            // child can be dragged above mTopSpace, but release settles it back there.
            final int topBound = getPaddingTop();
            final int bottomBound = getHeight() - mBottomSpace;
            return Math.min(Math.max(top, topBound), bottomBound);
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
        }


        @Override
        public void onViewDragStateChanged(int state) {
            // 0 is ViewDragHelper.STATE_IDLE, so the listener hears mState once a drag or a settle
            // finishes.
            if (mStateChangedListener != null && state == 0) {
                mStateChangedListener.onStateChanged(mState);
            }
        }

        @Override
        public void onViewReleased(View child, float xvel, float yvel) {
            int y;
            int currentTopPosition = child.getTop();
            // Threshold is half the height plus mTopSpace; with height 1000, mTopSpace 100 and
            // mBottomSpace 100 it is 600, so a top of 550 opens to 100 and a top of 700 closes to
            // 900. Fling velocity is not consulted.
            int fromCenter = getHeight() / 2 + mTopSpace;

            if (currentTopPosition < fromCenter) {
                y = mTopSpace;
                mState = SlideUpView.STATE_TOP;
            } else {
                y = getHeight() - mBottomSpace;
                mState = SlideUpView.STATE_BOTTOM;
            }

            // True means movement remains, so the invalidate starts the drawChild loop that calls
            // continueSettling.
            if (mDragHelper.settleCapturedViewAt(0, y)) {
                invalidate();
            }
        }
    };

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (mFirstLayout) {
            mFirstLayout = false;
            FrameLayout.LayoutParams svLp = (LayoutParams) mScrollerView.getLayoutParams();
            // Sizing the child to the height minus mTopSpace makes it reach exactly to the bottom
            // edge when open; requestLayout applies the new size.
            svLp.height = getHeight() - mTopSpace;
            mScrollerView.setLayoutParams(svLp);
            requestLayout();
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // A layout pass puts the child back at its FrameLayout position, so while idle it is moved
        // to the position of mState; with mState BOTTOM, height 1000 and mBottomSpace 100, a top
        // of 0 gets an offset of 900.
        if (child == mScrollerView && mDragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
            // keep the idle scroller pinned to the position of the current state
            int currentTop = mScrollerView.getTop();
            int maxTop = mState == STATE_BOTTOM ? getHeight() - mBottomSpace : mTopSpace;
            int offset = maxTop - currentTop;
            mScrollerView.offsetTopAndBottom(offset);
        }

        final boolean res = super.drawChild(canvas, child, drawingTime);

        // Advances the settle animation one step; it returns true while the child is still moving,
        // which keeps the redraw loop going.
        if (mDragHelper.continueSettling(true)) {
            invalidate();
        }

        return res;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        mInterceptForDrag = mDragHelper.shouldInterceptTouchEvent(ev);

        return mInterceptForDrag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // A null result means the touch lies outside the draggable child.
        View child = mDragHelper.findTopChildUnder((int) event.getX(), (int) event.getY());
        // On a finger lift, a touch outside the open child closes it and a touch on the closed
        // child opens it.
        if (action == MotionEvent.ACTION_UP) {
            if (mState == STATE_TOP && child == null) {
                smoothSlideToBottom();
            }
            else if (mState == STATE_BOTTOM && child == mScrollerView) {
                smoothSlideToTop();
            }
        }

        mDragHelper.processTouchEvent(event);
        // Claiming the event keeps the gesture coming here; while open every touch is claimed, so
        // a lift outside the child can close it.
        return mInterceptForDrag || child != null || mState == STATE_TOP;
    }

    /**
     * Reports the idle variant of mState when the helper is idle, and mState itself during a drag
     * or settle.
     */
    private int getInternalState() {
        @State int state;
        if (mDragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE) {
            state = mState;
        } else {
            state = mState == STATE_TOP ? STATE_IDLE_TOP : STATE_IDLE_BOTTOM;
        }
        return state;
    }

    private boolean interceptAllTouchEvents() {
        return getInternalState() == STATE_IDLE_TOP;
    }

    private void smoothSlideToBottom() {
        // mState is set to the target before the animation ends, so open() and close() compare
        // against where the child is heading.
        mDragHelper.smoothSlideViewTo(mScrollerView, 0, getHeight() - mBottomSpace);
        mState = STATE_BOTTOM;
        invalidate();
    }

    private void smoothSlideToTop() {
        mDragHelper.smoothSlideViewTo(mScrollerView, 0, mTopSpace);
        mState = STATE_TOP;
        invalidate();
    }

    public OnStateChangedListener getStateChangedListener() {
        return mStateChangedListener;
    }

    public void setStateChangedListener(OnStateChangedListener stateChangedListener) {
        this.mStateChangedListener = stateChangedListener;
    }

    private int dpToPixels(float dp) {
        return ConvertUtility.dpToPixels(getContext(), dp);
    }

    /**
     * Marker for state values; it declares no retention or allowed values itself.
     */
    public @interface State {}

    public interface OnStateChangedListener {
        /**
         * Called with mState, which is STATE_TOP or STATE_BOTTOM.
         */
        void onStateChanged(@State int newState);
    }
}
