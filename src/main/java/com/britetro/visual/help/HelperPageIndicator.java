/*
 * Draws a row of page dots for a ViewPager and moves a filled dot smoothly as the pages scroll.
 * setViewPager attaches this view as the pager's page listener. The scroll and selection callbacks
 * update mCurrentPage and mPageOffset, and onDraw turns these into the filled dot's x position.
 * onMeasure and onDraw use the same width formula from the adapter's count and mRadius, so the
 * measured size fits the drawn dots.
 */
package com.britetro.visual.help;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page indicator of the help stepper: one dot per page, with the dot of the current page filled
 * and sliding along while the pager scrolls. It listens to the pager itself and hands every page
 * event on to the listener given in setOnPageChangeListener.
 */
public class HelperPageIndicator extends View implements ViewPager.OnPageChangeListener {

    /**
     * Paints for the unfilled page dots, their optional outline, and the current-page dot.
     * setFillColor recolours both the outline and the current dot; setPageColor recolours only the
     * unfilled dots.
     */
    private final Paint mPagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float mRadius;
    private boolean mCentered;

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;
    private float mPageOffset;

    public HelperPageIndicator(Context context) {
        this(context, null);
    }

    public HelperPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPagePaint.setStyle(Paint.Style.FILL);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mFillPaint.setStyle(Paint.Style.FILL);
        // The default radius is 3 dp, converted to pixels with the display density.
        mRadius = 3 * getResources().getDisplayMetrics().density;
        mPagePaint.setColor(0x7FFFFFFF);
        mFillPaint.setColor(0xFFFFFFFF);
        mStrokePaint.setColor(0xFFFFFFFF);
    }

    public void setFillColor(int fillColor) {
        mFillPaint.setColor(fillColor);
        mStrokePaint.setColor(fillColor);
        invalidate();
    }

    public void setPageColor(int pageColor) {
        mPagePaint.setColor(pageColor);
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        mStrokePaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public void setRadius(float radius) {
        mRadius = radius;
        // The radius changes the measured width and height, so the view needs a new layout as well
        // as a redraw.
        requestLayout();
        invalidate();
    }

    public void setCentered(boolean centered) {
        mCentered = centered;
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    /**
     * The indicator replaces any earlier pager and starts on initialPosition. The dots are counted
     * from the pager's adapter when drawn.
     */
    public void setViewPager(ViewPager viewPager, int initialPosition) {
        // The listener is removed from the previous pager so that pager no longer moves the dot.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setCurrentItem(initialPosition);
        mCurrentPage = initialPosition;
        mPageOffset = 0;
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        // With no pager or no adapter the count is 0: onDraw draws nothing, and onMeasure asks
        // only for the padding width.
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int count = getPageCount();
        if (count == 0) {
            return;
        }

        // Dot centres are three radii apart, e.g. radius 10 gives centres at 10, 40, 70.
        final float distance = mRadius * 3;
        // Width of the whole row from the left edge of the first dot to the right edge of the
        // last. With 3 pages and radius 10 it is 2*30 + 20 = 80.
        final float dotsWidth = (count - 1) * distance + 2 * mRadius;
        float left = getPaddingLeft();
        if (mCentered) {
            // Centring moves the row by half of the free inner width. With width 200, no padding
            // and a row width of 80, left becomes 60.
            left += (getWidth() - getPaddingLeft() - getPaddingRight() - dotsWidth) / 2.0f;
        }
        final float firstCx = left + mRadius;
        final float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2.0f;

        // The outline is drawn centred on the circle's edge, so the radius shrinks by half the
        // stroke width to keep the outline inside mRadius. Stroke 2 and radius 10 give 9.
        final float pageRadius = mStrokePaint.getStrokeWidth() > 0 ? mRadius - mStrokePaint.getStrokeWidth() / 2.0f : mRadius;
        for (int i = 0; i < count; i++) {
            float cx = firstCx + i * distance;
            canvas.drawCircle(cx, cy, pageRadius, mPagePaint);
            if (mStrokePaint.getStrokeWidth() > 0) {
                // The outline is drawn over each unfilled dot only when a stroke width has been
                // set.
                canvas.drawCircle(cx, cy, pageRadius, mStrokePaint);
            }
        }

        // The filled dot follows the scroll, so it lies between two pages while dragging.
        canvas.drawCircle(firstCx + (mCurrentPage + mPageOffset) * distance, cy, mRadius, mFillPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int count = getPageCount();
        // Uses the same row-width formula as onDraw, plus horizontal padding.
        int desiredWidth = (int) Math.ceil(getPaddingLeft() + getPaddingRight()
                + (count > 0 ? (count - 1) * mRadius * 3 + 2 * mRadius : 0));
        // The height is one dot diameter plus vertical padding.
        int desiredHeight = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * mRadius);
        // resolveSize caps or replaces the wanted size according to the parent's measure spec.
        setMeasuredDimension(resolveSize(Math.max(desiredWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(desiredHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // ViewPager reports the left-hand page and a fraction toward the next one. Position 1 with
        // offset 0.5 puts the filled dot halfway between the second and third dots.
        mCurrentPage = position;
        mPageOffset = positionOffset;
        invalidate();

        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // A selection ends any partial offset, so the dot snaps onto the selected page.
        mCurrentPage = position;
        mPageOffset = 0;
        invalidate();

        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // This event does not affect drawing and is only passed on.
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
