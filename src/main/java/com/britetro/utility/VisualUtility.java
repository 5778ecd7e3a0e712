package com.britetro.utility;

import android.support.design.widget.Snackbar;
import android.view.View;

/**
 * Small helpers for messages shown on screen.
 */
public class VisualUtility {

    /**
     * Builds a long snackbar that the user can dismiss by tapping it. The caller shows it, and
     * may still add an action before that.
     */
    public static Snackbar snackbarWithDismissOnClick(View view, CharSequence text) {
        final Snackbar snackbar = Snackbar.make(view, text, Snackbar.LENGTH_LONG);
        snackbar.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        });
        return snackbar;
    }
}
