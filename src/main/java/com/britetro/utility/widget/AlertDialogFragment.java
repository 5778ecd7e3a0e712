/*
 * Builds a dialog that shows a message and one OK button. Its only state is the message string in
 * the arguments Bundle: newInstance writes it and onCreateDialog reads it back. Create the dialog
 * through newInstance, because onCreateDialog reads getArguments() without a null check.
 */
package com.britetro.utility.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * Shows a message with a single OK button. The message goes through the arguments, so the
 * dialog survives recreation.
 */
public class AlertDialogFragment extends DialogFragment {

    private static final String KEY_MESSAGE = "message";

    public static AlertDialogFragment newInstance(String message) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The OK button has a null listener, so AlertDialog simply dismisses the dialog on click.
        return new AlertDialog.Builder(getActivity())
                .setMessage(getArguments().getString(KEY_MESSAGE))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
