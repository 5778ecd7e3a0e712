/*
 * Draws a step indicator for a ViewPager: a full-width back stripe, a front segment one page wide
 * that slides as the pager scrolls, a circle centered on that segment, and the 1-based number of
 * the current page inside the circle. setViewPager binds the pager, records its page count and
 * calls resetViewPager. resetViewPager registers this view as a page listener, copies the page
 * titles and snaps to the pager's current item. The listener callbacks update mCurrentPage,
 * mPageOffset and mScrollState, which onDraw reads. Nothing is drawn until a pager with an adapter
 * is bound.
 */
package com.britetro.visual.authorization.registration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.britetro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A step indicator view bound to a view pager.
 */
public class StepperIndicator extends View implements ViewPager.OnPageChangeListener
{
    // The step circle radius.
    private float mStepRadius;
    // The pager indicator stripe color.
    private int mStepColor;
    // The height of the stripe.
    private float mStripeHeight;
    // The unselected stepper number color
    private int mUnselectedStepTextColor;
    // The total number of pages.
    private int mPagesCount;
    // The pager indicator back stripe color.
    private int mBackStripeColor;

    // The paint of the back stripe.
    private Paint mBackStripePaint;
    // The paint of the front stripe and step circle.
    private Paint mFrontStripePaint;
    // The pager scroll state.
    private int mScrollState;
    // The page offset used to position the indicator correctly.
    private float mPageOffset;
    // The current page number.
    private int mCurrentPage;
    // The paint of the current step number
    private Paint mTextPaint;
    private ViewPager mViewPager;
    private List<CharSequence> mTitles;
    private Rect mTempRect = new Rect();
    private RectF mTempRectF = new RectF();

    public StepperIndicator(Context context)
    {
        this(context, null);
    }

    public StepperIndicator(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors delegate here, so initialize runs for views built in code and for
     * views inflated from layout XML.
     */
    public StepperIndicator(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        initialize();
    }

    private void initialize()
    {
        // The circle radius is 12 dp converted to pixels; stripe height and text size derive from
        // it. E.g. at density 2 the radius is 24 px, which gives a stripe height of 8 px.
        mStepRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        mStripeHeight = mStepRadius / 3;
        mUnselectedStepTextColor = getResources().getColor(R.color.registration_unselected_tab_text_color);
        mStepColor = Color.WHITE;
        mBackStripeColor = getResources().getColor(R.color.registration_stepper_back_stripe_color);
        mBackStripePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBackStripePaint.setColor(mBackStripeColor);
        mFrontStripePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFrontStripePaint.setColor(mStepColor);

        TypedValue tp = new TypedValue();
        // Resolves the theme's colorPrimary to a resource id for the step number color; this
        // requires the attribute to point at a color resource.
        getContext().getTheme().resolveAttribute(R.attr.colorPrimary, tp, true);
        int stepColor = getContext().getResources().getColor(tp.resourceId);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(stepColor);
        mTextPaint.setTextSize(mStepRadius);
        mTextPaint.setFakeBoldText(true);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // Called repeatedly while swiping: position is the page on the left and positionOffset the
        // fraction, 0 to 1, toward the next page, which onDraw adds to slide the front segment
        // smoothly.
        mCurrentPage = position;
        mPageOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position)
    {
        // Applied only when idle, e.g. on a programmatic page change; during a drag or settle,
        // onPageScrolled already tracks the position, and resetting the offset to 0 would make the
        // segment jump.
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE)
        {
            mCurrentPage = position;
            mPageOffset = 0;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        // Recorded so that onPageSelected can tell whether a scroll is in progress.
        mScrollState = state;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (mViewPager == null || mViewPager.getAdapter() == null)
        {
            return;
        }

        PagerAdapter adapter = mViewPager.getAdapter();
        final int count = adapter.getCount();

        // Picks up a page count that changed after binding, refreshing the titles and the current
        // page before drawing.
        if (mPagesCount != count)
        {
            mPagesCount = count;
            resetViewPager();
        }

        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();
        final int paddingBottom = getPaddingBottom();
        final int paddingRight = getPaddingRight();
        final int width = getWidth();
        final int height = getHeight();
        final int stripeWidth = width - paddingLeft - paddingRight;

        final float stripeHeight = mStepRadius / 2.5f;
        final float stripeCornerRadius = stripeHeight / 2;

        final float backLineYCoord = (height - paddingBottom - paddingTop - stripeHeight) / 2.0f;
        mTempRectF.left = paddingLeft;
        mTempRectF.top = backLineYCoord;
        mTempRectF.bottom = mTempRectF.top + mStripeHeight;
        mTempRectF.right = mTempRectF.left + stripeWidth;
        // The back stripe spans the full width between the left and right padding.
        canvas.drawRoundRect(mTempRectF, stripeCornerRadius, stripeCornerRadius, mBackStripePaint);

        // draw front stripe.
        final float stripeWidthPx = (getWidth() - paddingLeft - paddingRight) / (1f * count);
        // The front segment is one page wide and starts at page plus offset times that width; e.g.
        // 300 px of content and 3 pages give 100 px segments, and page 1 with offset 0.5 starts
        // 150 px past the left padding.
        final float stripeLeftCoord = paddingLeft + (mCurrentPage + mPageOffset) * stripeWidthPx;
        mTempRectF.left = stripeLeftCoord;
        mTempRectF.right = mTempRectF.left + stripeWidthPx;
        canvas.drawRoundRect(mTempRectF, stripeCornerRadius, stripeCornerRadius, mFrontStripePaint);
        // draw circle
        final float cx = stripeLeftCoord + stripeWidthPx / 2.0f;
        final float cy = mTempRectF.top + stripeHeight / 2.0f;
        // The circle uses the front paint, so it matches the segment color, and it is drawn after
        // the segment so it covers it.
        canvas.drawCircle(cx, cy, mStepRadius, mFrontStripePaint);
        // draw current step number
        String text = String.valueOf(mCurrentPage + 1);
        // Centers the number in the circle: it starts half its measured width left of cx, and its
        // baseline sits half the glyph bounds' height below cy.
        float textWidth = mTextPaint.measureText(text);
        mTextPaint.getTextBounds(text, 0, text.length(), mTempRect);
        float textHeight = mTempRect.height();
        canvas.drawText(text, cx - textWidth / 2, cy + textHeight / 2, mTextPaint);
    }

    /**
     * Set view pager for the indicator.
     * The view pager must already have an adapter, otherwise it is ignored.
     *
     * @param viewPager The view pager.
     */
    public void setViewPager(ViewPager viewPager)
    {
        // Ignores null and a repeat of the same pager. A pager without an adapter is also ignored,
        // and any earlier binding stays in place.
        if (viewPager == null || mViewPager == viewPager)
        {
            return;
        }
        if (viewPager.getAdapter() == null)
        {
            return;
        }
        mViewPager = viewPager;
        PagerAdapter adapter = mViewPager.getAdapter();
        mPagesCount = adapter.getCount();
        resetViewPager();
    }

    private void resetViewPager()
    {
        if (mTitles == null)
        {
            mTitles = new ArrayList<>();
        }
        // Replace the listener with this one
        mViewPager.removeOnPageChangeListener(this);
        // Adding after the removal keeps this view registered only once, even when onDraw runs
        // resetViewPager again.
        mViewPager.addOnPageChangeListener(this);
        // Fill the tab title
        final PagerAdapter adapter = mViewPager.getAdapter();
        // Titles are rebuilt from scratch on every reset, one entry per adapter page, so list
        // indexes match page positions.
        mTitles.clear();
        if (adapter != null)
        {
            final int count = adapter.getCount();
            for (int i = 0; i < count; i++)
            {
                mTitles.add(i, adapter.getPageTitle(i));
            }
        }

        // Snaps to the pager's current item with no offset, so the segment is drawn at rest.
        mCurrentPage = mViewPager.getCurrentItem();
        mPageOffset = 0;
        invalidate();
    }
}
