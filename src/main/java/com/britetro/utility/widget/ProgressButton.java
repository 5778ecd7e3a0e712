/*
 * Places an indeterminate spinner centred over a button in one frame and forwards the button's
 * clicks to an optional ProgressButtonClickListener. setLoading shows the spinner and disables the
 * button, or hides the spinner and enables the button again.
 */
package com.britetro.utility.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.britetro.utility.R;

@Deprecated
public class ProgressButton extends FrameLayout {
    private Button _button;
    ProgressBar _progressBar;

    private ProgressButtonClickListener _progressButtonClickListener;

    /**
     * Clicks are dropped while no listener is set.
     */
    private OnClickListener _buttonOnClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (_progressButtonClickListener != null) {
                _progressButtonClickListener.onProgressButtonClick();
            }
        }
    };

    public ProgressButton(Context context) {
        this(context, null);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // initView must run first because initAttributes writes the title into the button it
        // creates.
        initView(attrs);
        initAttributes(attrs);
    }

    public void setText(String text) {
        _button.setText(text);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The inner button receives the clicks, so it must be toggled too, not just the frame.
        _button.setEnabled(enabled);
    }

    /**
     * Turning loading off enables the button unconditionally, which also undoes an earlier
     * setEnabled(false). INVISIBLE keeps the spinner's space in the layout.
     */
    public void setLoading(boolean value) {
        if (value) {
            _progressBar.setVisibility(VISIBLE);
            _button.setEnabled(false);
        } else {
            _progressBar.setVisibility(INVISIBLE);
            _button.setEnabled(true);
        }
    }

    protected void initAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray attributeValues = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ProgressButton, 0, 0);

            String title = attributeValues.getString(R.styleable.ProgressButton_progress_button_title);
            // A missing or empty title attribute leaves the button blank.
            _button.setText(TextUtils.isEmpty(title) ? "" : title);
            attributeValues.recycle();
        }
    }

    protected void initView(AttributeSet attrs) {
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The button is inflated without a parent, so the layout root's own layout parameters are
        // dropped. addView then assigns default frame parameters, which are edited in place below.
        _button = (Button) LayoutInflater.from(getContext()).inflate(R.layout.progress_layout_refresh_button, null);
        _button.setOnClickListener(_buttonOnClick);
        addView(_button);
        FrameLayout.LayoutParams buttonParams = (FrameLayout.LayoutParams) _button.getLayoutParams();
        buttonParams.width = LayoutParams.MATCH_PARENT;
        buttonParams.height = LayoutParams.WRAP_CONTENT;
        buttonParams.gravity = Gravity.CENTER;

        _progressBar = new ProgressBar(getContext());
        addView(_progressBar);
        FrameLayout.LayoutParams progressParams = (FrameLayout.LayoutParams) _progressBar.getLayoutParams();
        progressParams.width = LayoutParams.WRAP_CONTENT;
        progressParams.height = LayoutParams.WRAP_CONTENT;
        progressParams.gravity = Gravity.CENTER;
        _progressBar.setLayoutParams(progressParams);
        _progressBar.setIndeterminate(true);

        // Starts idle, with the spinner hidden and the button enabled.
        setLoading(false);
    }

    public ProgressButtonClickListener getProgressButtonClickListener() {
        return _progressButtonClickListener;
    }

    public void setProgressButtonClickListener(ProgressButtonClickListener progressButtonClickListener) {
        _progressButtonClickListener = progressButtonClickListener;
    }

    public interface ProgressButtonClickListener {
        void onProgressButtonClick();
    }
}
