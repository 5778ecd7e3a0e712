/*
 * Shows a text view above a button and cuts long text to a set number of lines, with the button
 * switching between the cut and the full text. setMultiLineText posts a measurement to the text
 * view's queue, so the fit is checked after pending layout work. That runnable either hides the
 * button and shows all the text, or hands the text to one shared ShowTextClickListener and clicks
 * it once to collapse. XML attributes choose the text and button styles, the two button titles and
 * the collapsed line count, which defaults to five.
 */
package com.britetro.visual.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.britetro.R;

public class CollapsibleTextView extends LinearLayoutCompat {
    /**
     * Line count used when the attribute is absent or not positive.
     */
    private static final int sDefaultCollapsedLineCount = 5;
    private TextView mTvInfo;
    private Button mCollapseButton;

    private int mCollapsedLineCount = sDefaultCollapsedLineCount;

    private String mUnCollapsedButtonTitle;
    private String mCollapsedButtonTitle;

    private ShowTextClickListener mShowTextClickListener;

    public CollapsibleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    public CollapsibleTextView(Context context) {
        this(context, null);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the styleable by index: 0 is the collapsed line count, 1 and 2 the collapsed and
     * uncollapsed button titles, and 3 and 4 the text and button styles. Each one falls back to
     * the built-in resource when unset, and with null attrs every default is used.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        int descriptionTheme = R.style.CollapsibleTextStyle;
        int buttonTheme = R.style.CollapsibleButtonStyle;
        int collapsedButtonTitle = R.string.collapsible_text_view_collapsed_button_title;
        int uncollapsedButtonTitle = R.string.collapsible_text_view_uncollapsed_button_title;

        if (attrs != null) {
            TypedArray styleAttrs = context.obtainStyledAttributes(attrs, R.styleable.CollapsibleTextView);

            descriptionTheme = styleAttrs.getResourceId(3, descriptionTheme);
            buttonTheme = styleAttrs.getResourceId(4, buttonTheme);

            collapsedButtonTitle = styleAttrs.getResourceId(1, collapsedButtonTitle);
            uncollapsedButtonTitle = styleAttrs.getResourceId(2, uncollapsedButtonTitle);
            mCollapsedLineCount = styleAttrs.getInt(0, sDefaultCollapsedLineCount);
            // Zero or negative values, such as 0 or -2, are replaced by 5.
            mCollapsedLineCount = mCollapsedLineCount > 0 ? mCollapsedLineCount : sDefaultCollapsedLineCount;
            styleAttrs.recycle();
        }
        mCollapsedButtonTitle = context.getString(collapsedButtonTitle);
        mUnCollapsedButtonTitle = context.getString(uncollapsedButtonTitle);

        // Each child gets its style through a ContextThemeWrapper built from the chosen style
        // resource.
        mTvInfo = new AppCompatTextView(new ContextThemeWrapper(context, descriptionTheme));
        // Removes any background the wrapped theme gave the text view.
        mTvInfo.setBackgroundResource(0);

        mCollapseButton = new AppCompatButton(new ContextThemeWrapper(getContext(), buttonTheme));
        mCollapseButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setShowDividers(LinearLayoutCompat.SHOW_DIVIDER_NONE);
        setOrientation(LinearLayoutCompat.VERTICAL);

        // In the vertical layout the text sits above the button, in this add order.
        addView(mTvInfo);
        addView(mCollapseButton);
    }

    public void setMultiLineText(CharSequence text) {
        // Ignores empty text and text equal to what the view shows now. The shown text is set only
        // inside the posted runnable, so this compares against the last finished update.
        if (TextUtils.equals(text, mTvInfo.getText()) || TextUtils.isEmpty(text)) return;

        // Lifts any earlier line cap before the posted measurement runs.
        mTvInfo.setMaxLines(Integer.MAX_VALUE);
        showInfoInternal(text);
    }

    private void showInfoInternal(final CharSequence text) {
        // Posting defers the measurement until the view's queued work has run, when its width is
        // more likely to be known.
        mTvInfo.post(new Runnable() {
            @Override
            public void run() {
                int lineWidth = mTvInfo.getWidth();
                // A zero width means the view is not laid out yet, so the parent's width minus
                // this layout's horizontal padding is used instead. The parent is cast to View, so
                // this layout must be attached to a parent view.
                if (lineWidth == 0) {
                    int parentWidth = ((View) getParent()).getWidth();
                    lineWidth = parentWidth - getPaddingLeft() - getPaddingRight();
                }

                // The collapsed area is treated as one run of pixels: 5 lines of 300 px give a
                // 1500 px budget. ellipsize returns the text unchanged only if it fits in that
                // length.
                int width = mCollapsedLineCount * lineWidth;
                TextPaint textPaint = mTvInfo.getPaint();
                CharSequence ellipsize =
                        TextUtils.ellipsize(text, textPaint, width, TextUtils.TruncateAt.END, false, null);

                final Button bShowFull = mCollapseButton;

                if (!TextUtils.equals(text, ellipsize)) { // Текст не вмещается по ширине
                    if (mShowTextClickListener == null)
                        mShowTextClickListener = new ShowTextClickListener();
                    // Clearing the flag before the simulated click makes onClick always take the
                    // collapsing branch. Each new long text therefore starts collapsed, with the
                    // expand title.
                    mShowTextClickListener.mIsCollapsed = false;
                    mShowTextClickListener.mMessage = text;
                    bShowFull.setVisibility(View.VISIBLE);
                    bShowFull.setEnabled(true);
                    bShowFull.setOnClickListener(mShowTextClickListener);
                    // Flips the flag to collapsed and cuts the text to the collapsed line count.
                    mShowTextClickListener.onClick(bShowFull);
                } else {
                    // The text fits: show all of it and hide the button.
                    mTvInfo.setMaxLines(Integer.MAX_VALUE);
                    bShowFull.setVisibility(View.GONE);
                    bShowFull.setEnabled(false);
                    mTvInfo.setText(text);
                }
            }
        });
    }

    /**
     * Toggles the text between its full form and mCollapsedLineCount lines, with mIsCollapsed true
     * while the text is cut. While the text is cut the button shows the uncollapsed title; while
     * it is full, the collapsed title.
     */
    private class ShowTextClickListener implements OnClickListener {
        CharSequence mMessage;
        boolean mIsCollapsed = true;

        @Override
        public void onClick(View v) {
            TextView tvInfo = mTvInfo;
            Button bShow = (Button) v;

            if (!mIsCollapsed) {
                tvInfo.setMaxLines(mCollapsedLineCount);
                bShow.setText(mUnCollapsedButtonTitle);
            } else {
                tvInfo.setMaxLines(Integer.MAX_VALUE);
                bShow.setText(mCollapsedButtonTitle);
            }
            tvInfo.setText(mMessage);
            mIsCollapsed = !mIsCollapsed;
        }
    }
}
