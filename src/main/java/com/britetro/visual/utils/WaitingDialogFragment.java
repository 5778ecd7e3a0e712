package com.britetro.visual.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

/**
 * Spinner dialog with a message. The user can't cancel it: the screen that showed it removes it
 * when the work ends.
 */
public class WaitingDialogFragment extends DialogFragment {

    private static final String KEY_TITLE = "title";

    public static WaitingDialogFragment newInstance(String title) {
        WaitingDialogFragment fragment = new WaitingDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        fragment.setArguments(args);
        fragment.setCancelable(false);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setMessage(getArguments().getString(KEY_TITLE));
        return dialog;
    }
}
