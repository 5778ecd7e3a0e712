/*
 * Flashes a text message over a filled background for a set time, with the text rotated to run
 * from top to bottom. showText records the start time and invalidates, and onDraw keeps
 * invalidating every frame until the duration has passed, then calls hideText. setText must be
 * called before the first visible draw, because onDraw draws mText. The background color defaults
 * to appRed.
 */
package com.britetro.multiscan.visual;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.britetro.R;

public class MultiscanAlertTextView extends View {
    private String mText;

    private float mTextWidth;

    private Paint mBackgroundPaint;

    private Paint mPaint;

    private int mBackgroundColor;

    private long mShowingStartTime;

    private long mCurrentShowingTime;

    private boolean mIsTextShowing;

    private int mTextHeight;

    /**
     * The default showing time, 1000 ms.
     */
    private long mShowingDurationMs = 1000;

    private final static int sLeftTextPaddingDp = 10;

    private float mLeftTextPadding;

    public MultiscanAlertTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBackgroundColor = context.getResources().getColor(R.color.appRed);
        mBackgroundPaint = new Paint();
        // Dispatches to the override below, so mBackgroundPaint must already exist at this point.
        setBackgroundColor(mBackgroundColor);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
        mTextHeight = context.getResources().getDimensionPixelSize(R.dimen.multiscan_toolbar_text_size);
        mPaint.setTextSize(mTextHeight);

        mIsTextShowing = false;

        // Converts the 10dp padding to pixels for this display.
        mLeftTextPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sLeftTextPaddingDp,
                context.getResources().getDisplayMetrics());
    }

    public MultiscanAlertTextView(Context context) {
        this(context, null);
    }

    public boolean isTextShowing() {
        return mIsTextShowing;
    }

    public void hideText() {
        mIsTextShowing = false;
        invalidate();
    }

    /**
     * Overrides View.setBackgroundColor without calling super, so the color is painted only while
     * text is showing.
     */
    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
        mBackgroundPaint.setColor(color);
    }

    public void showText() {
        mIsTextShowing = true;

        mCurrentShowingTime = mShowingStartTime = System.currentTimeMillis();
        invalidate();
    }

    /**
     *
     * @param durationMs - text showing duration in millis
     */
    public void setShowingDurationMs(long durationMs) {
        this.mShowingDurationMs = durationMs;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mIsTextShowing) {
            canvas.drawPaint(mBackgroundPaint);

            canvas.save();
            // After a 90° rotation, a point drawn at (x', y') lands on screen at (-y', x').
            // Drawing at (padding, -y) therefore puts the baseline at screen x = y, with the text
            // starting padding pixels from the top.
            canvas.rotate(90);
            float x = mLeftTextPadding;
            // Integer math: width 100 and text height 40 give y = 30, so glyphs extend right from
            // x = 30, roughly centred.
            float y = getWidth() / 2 - mTextHeight / 2 ;
            canvas.drawText(mText, x, -y, mPaint);
            canvas.restore();

            long currentTime = System.currentTimeMillis();
            long delta = currentTime - mShowingStartTime;
            // Redrawing every frame until the duration passes is what makes the message disappear
            // on its own.
            if (delta > mShowingDurationMs) {
                hideText();
            } else {
                invalidate();
            }
        }
    }

    public void setText(String text) {
        this.mText = text;
        measureText();
    }

    private void measureText() {
        // mText must be non-null here.
        mTextWidth = mPaint.measureText(mText, 0, mText.length());
    }
}
