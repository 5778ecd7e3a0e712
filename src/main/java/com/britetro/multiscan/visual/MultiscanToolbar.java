/*
 * Lays out a back-navigation button at the top and draws the title rotated 90°, running down the
 * space below it. The constructor reads sizes, sets up the text paint and adds a square
 * RotatedImageButton the height of the action bar. The title defaults to multiscan_single_title,
 * setTitleText swaps it and redraws, and the nav click listener is passed straight to the button.
 */
package com.britetro.multiscan.visual;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.britetro.R;
import com.britetro.utility.ConvertUtility;

public class MultiscanToolbar extends LinearLayout {
    private ImageButton mNavButtonView;

    private int mActionBarSize;

    private Paint mPaint;

    private float mTextSize;

    private int mTextMargin;

    private String mTitleText;

    public MultiscanToolbar(Context context) {
        this(context, null);
    }

    public MultiscanToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray resArr = context.obtainStyledAttributes(new int[] { R.attr.actionBarSize });
        // Falls back to 42dp when the theme doesn't define actionBarSize.
        mActionBarSize = resArr.getDimensionPixelSize(0, ConvertUtility.dpToPixels(context, 42f));
        mTextSize = getResources().getDimensionPixelSize(R.dimen.multiscan_toolbar_text_size);
        // The TypedArray is recycled only after both reads are done.
        resArr.recycle();

        mTextMargin = ConvertUtility.dpToPixels(context, 16f);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(mTextSize);

        mTitleText = getContext().getString(R.string.multiscan_single_title);
        ensureNavButtonView();
        mNavButtonView.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));
        // Added in the constructor, so the button comes before any children inflated from XML.
        addView(mNavButtonView);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setTitleText(@StringRes int textRes) {
        mTitleText = getContext().getString(textRes);
        invalidate();
    }

    public void setNavButtonClickListener(final View.OnClickListener listener) {
        mNavButtonView.setOnClickListener(listener);
    }

    private void ensureNavButtonView() {
        if (mNavButtonView == null) {
            mNavButtonView = new RotatedImageButton(getContext(), null, R.attr.toolbarNavigationButtonStyle);
            // The button is square, with its side equal to the action bar size.
            LayoutParams lp = new LayoutParams(mActionBarSize, mActionBarSize);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            mNavButtonView.setLayoutParams(lp);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
        canvas.rotate(90);
        // The rotation maps (x', -y) to screen (y, x'): width 56 and text size 16 put the baseline
        // at x = 24, starting mActionBarSize + mTextMargin pixels from the top, below the button.
        float y = getWidth() / 2 - mTextSize / 4;
        canvas.drawText(mTitleText, mActionBarSize + mTextMargin, -y, mPaint);
        canvas.restore();
    }
}
