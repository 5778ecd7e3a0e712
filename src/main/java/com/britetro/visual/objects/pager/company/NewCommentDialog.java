/*
 * A full-screen dialog, which cannot be cancelled by back or outside taps, where the user writes a
 * comment and picks a star rating. The toolbar's save item validates the text and rating, then
 * hands them to the parent fragment if that fragment implements Listener, and closes. The back
 * arrow closes the dialog without sending anything. Rejected input shows a message on the input
 * layout or in a snackbar, and hides the keyboard.
 */
package com.britetro.visual.objects.pager.company;

import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;

import com.britetro.R;
import com.britetro.utility.VisualUtility;
import com.britetro.utility.utility.Utility;

/** Dialog for creates new comment for {@link Company} */

public class NewCommentDialog extends DialogFragment {
    private Toolbar mToolbar;
    private EditText mEtComment;
    private TextInputLayout mCommentInputLayout;
    private RatingBar mRatingBar;

    public static NewCommentDialog newInstance() {
        return new NewCommentDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_comment_dialog_layout, container, false);

        mToolbar = view.findViewById(R.id.tbBritetro);
        mToolbar.setTitle(R.string.company_feedback_new_comment_dialog_title);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_24px);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        mToolbar.inflateMenu(R.menu.company_comment);
        mToolbar.setOnMenuItemClickListener(mDoneCommentClick);

        mEtComment = view.findViewById(R.id.etComment);

        mRatingBar = view.findViewById(R.id.rbCompanyRate);

        // A RatingBar progress drawable holds the background, secondary progress and progress
        // layers at indices 0, 1 and 2. These are the empty, partial and full stars. SRC_ATOP
        // tints each layer while keeping its star shape.
        LayerDrawable stars = (LayerDrawable) mRatingBar.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(getResources().getColor(R.color.company_new_comment_full_star_color), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(1).setColorFilter(getResources().getColor(R.color.company_new_comment_half_start_color), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(0).setColorFilter(getResources().getColor(R.color.company_new_comment_empty_start_color), PorterDuff.Mode.SRC_ATOP);
        mRatingBar.setProgressDrawable(stars);

        mCommentInputLayout = view.findViewById(R.id.tilComment);
        return view;
    }

    /**
     * Returns true when input is valid, and the first failing check wins. The empty check uses the
     * raw text, but the length checks use trimmed text, so the trimmed length must be from 50 to
     * 1000 and the rating at least 1. Example: "   " is not empty, but it trims to length 0 and
     * gets the too-small error.
     */
    private boolean showError() {
        boolean res = true;
        if (TextUtils.isEmpty(mEtComment.getText())) {
            mCommentInputLayout.setError(getString(R.string.company_feedback_error_empty_text));
            res = false;
        } else if (mEtComment.getText().toString().trim().length() < 50) {
            mCommentInputLayout.setError(getString(R.string.company_feedback_error_comment_too_small));
            res = false;
        } else if (mEtComment.getText().toString().trim().length() > 1000) {
            res = false;
        } else if (mRatingBar.getRating() < 1) {
            VisualUtility.snackbarWithDismissOnClick(this.getView(), getString(R.string.company_feedback_error_wrong_rating)).
                    show();
            res = false;
        }

        if (!res) {
            Utility.hideSoftKeyboard(getContext(), mEtComment);
        }
        return res;
    }

    /**
     * Returns null when there is no parent fragment or the parent does not implement Listener,
     * because instanceof is false for null.
     */
    private Listener obtainListener() {
        Listener listener;
        if (getParentFragment() instanceof  Listener) {
            listener = (Listener) getParentFragment();
        } else {
            listener = null;
        }
        return listener;
    }

    /** Click listener for "Done" toolbar text */

    private final Toolbar.OnMenuItemClickListener mDoneCommentClick = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            boolean handled;
            if (item.getItemId() == R.id.saveComment) {
                if (showError()) {
                    Listener listener = obtainListener();
                    // Without a listener, nothing is sent and the dialog stays open.
                    if (listener != null) {
                        // The cast truncates the rating, so 3.5 stars becomes 3. The text is sent
                        // untrimmed.
                        listener.onCommentDone(mEtComment.getText().toString(), (int) mRatingBar.getRating());
                        dismissAllowingStateLoss();
                    }
                }
                // The save item is always consumed, even when validation fails. Any other item
                // returns false.
                handled = true;
            } else {
                handled = false;
            }
            return  handled;
        }
    };

    /** Interface for class which want to know when is new comment created */

    interface Listener {
        void onCommentDone(String message, int rate);
    }
}
