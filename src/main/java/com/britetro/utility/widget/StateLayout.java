/*
 * A RelativeLayout that builds two overlays in code: a top-aligned progress block, with a label
 * above a white indeterminate horizontal bar, and a centred error block, with a label above an
 * inflated refresh button. setState switches which block is visible, and the constructor ends in
 * NONE with both hidden. Callers set the loading text and reach the error label and refresh button
 * through getters to fill in text and attach click handling.
 */
package com.britetro.utility.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britetro.utility.ConvertUtility;
import com.britetro.utility.R;

public class StateLayout extends RelativeLayout {

    /**
     * Null until the constructor's setState call, so that first call always takes the switch.
     */
    private State _currentState;
    private RelativeLayout mProgressLayout;
    private ProgressBar mProgressBar;
    private TextView mErrorLabel, mLoadingLabel;
    private RelativeLayout mErrorLayout;
    private Button mRefreshButton;

    public StateLayout(Context context) {
        this(context, null);
    }

    public StateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray attributes = getContext().getTheme().obtainStyledAttributes(attrs,
                R.styleable.StateLayout, 0, 0);

        // When the view is inflated from XML, the params its parent generates replace these.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));


        /*** Init progress layout */
        mProgressLayout = new RelativeLayout(context);
        LayoutParams pllp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        pllp.topMargin = ConvertUtility.dpToPixels(context, 16);
        pllp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mProgressLayout.setLayoutParams(pllp);
        mProgressLayout.setGravity(Gravity.CENTER);

        mLoadingLabel = new TextView(context);
        mLoadingLabel.setTextColor(Color.WHITE);
        // The id lets the progress bar's rules position it against this label.
        mLoadingLabel.setId(R.id.lProgress);
        // 0 means the attribute is absent, and the label is then left empty.
        int loadingTextRes = attributes.getResourceId(R.styleable.StateLayout_progress_text, 0);
        if (loadingTextRes != 0) {
            mLoadingLabel.setText(context.getString(loadingTextRes));
        }
        // Recycled after its last read; no attribute is read past this point.
        attributes.recycle();
        mLoadingLabel.setGravity(Gravity.TOP);
        LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        mProgressLayout.addView(mLoadingLabel, lllp);

        mProgressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setIndeterminate(true);
        // Tints the indeterminate drawable white to match the white labels.
        mProgressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rllp.topMargin = ConvertUtility.dpToPixels(context, 15);
        // Aligning both sides and the top edge to the label makes the bar exactly as wide as the
        // label and places it beneath it.
        rllp.addRule(RelativeLayout.ALIGN_LEFT, R.id.lProgress);
        rllp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.lProgress);
        rllp.addRule(RelativeLayout.BELOW, R.id.lProgress);
        mProgressBar.setId(R.id.progress_pv_linear_colors);
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setLayoutParams(rllp);

        mProgressLayout.addView(mProgressBar);

        /**** Init Errro View */
        mErrorLayout = new RelativeLayout(context);
        LayoutParams elp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        elp.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Inflated with no parent, so the root's XML layout params are dropped; the params set
        // further down replace them.
        mRefreshButton = (Button) LayoutInflater.from(context).inflate(R.layout.progress_layout_refresh_button, null);
        mRefreshButton.setTextColor(Color.WHITE);

        mErrorLabel = new TextView(context);
        mErrorLabel.setGravity(Gravity.CENTER_HORIZONTAL);
        mErrorLabel.setId(R.id.lError);
        mErrorLabel.setTextColor(Color.WHITE);

        LayoutParams erlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        erlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mErrorLayout.addView(mErrorLabel);
        mErrorLabel.setLayoutParams(erlp);

        mErrorLayout.addView(mRefreshButton);
        LayoutParams rblp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Places the button under the error label by its id, 15 dp lower.
        rblp.addRule(RelativeLayout.BELOW, R.id.lError);
        rblp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rblp.topMargin = ConvertUtility.dpToPixels(context, 15);
        mRefreshButton.setLayoutParams(rblp);

        addView(mErrorLayout);
        mErrorLayout.setLayoutParams(elp);
        mErrorLayout.setGravity(Gravity.CENTER);

        // Added after the error block, so it is drawn above it.
        addView(mProgressLayout);
        setState(State.NONE);
    }


    public void setLoadingText(String text) {
        mLoadingLabel.setText(text);
    }

    public TextView getErrorLabel() {
        return mErrorLabel;
    }

    public Button getRefreshButton() {
        return mRefreshButton;
    }

    public void setState(State state) {
        // Setting the current state again changes nothing.
        if (this._currentState != state) {
            this._currentState = state;
            switch (state) {
                case NONE:
                    // INVISIBLE hides both blocks but keeps their space in layout.
                    mErrorLayout.setVisibility(INVISIBLE);
                    mProgressLayout.setVisibility(INVISIBLE);
                    break;
                case WAITING:
                    mErrorLayout.setVisibility(INVISIBLE);
                    mProgressLayout.setVisibility(VISIBLE);
                    mProgressBar.setVisibility(View.VISIBLE);
                    break;
                case ERROR:
                    // GONE removes the progress block from layout while the error block shows.
                    mProgressLayout.setVisibility(GONE);
                    mErrorLayout.setVisibility(VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    public enum State {

        /**
         * NONE hides both blocks, WAITING shows progress, and ERROR shows the error block.
         */
        NONE, WAITING, ERROR;

    }
}
