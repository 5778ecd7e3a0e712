/*
 * Shows the state of a check action on screen: the progress bar is made visible while the action
 * runs and hidden again when it succeeds or fails. A failure also shows its message in a snackbar
 * attached to the root view.
 */
package com.britetro.visual.objects.cashier;

import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ProgressBar;

import com.britetro.utility.VisualUtility;
import com.britetro.visual.objects.base.BaseDecorator;

public class CheckActionDecorator<T, V extends Parcelable> extends BaseDecorator
        implements ICheckActionDecorator<T, V> {

    private ProgressBar mProgressBar;
    private View mRootView;

    public CheckActionDecorator(@NonNull View rootView, @NonNull ProgressBar progressBar){
        mRootView = rootView;
        mProgressBar = progressBar;
    }

    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    public View getRootView() {
        return mRootView;
    }

    @Override
    public void showActionProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showActionSuccess(T actionObject, V result) {
        // Success only hides the bar; the action object and result are handed over for overriding
        // code to use.
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showActionError(String message) {
        mProgressBar.setVisibility(View.INVISIBLE);
        VisualUtility.snackbarWithDismissOnClick(mRootView, message).show();
    }
}
