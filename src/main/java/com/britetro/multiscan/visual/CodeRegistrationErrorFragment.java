/*
 * Shows a code-registration error dialog with either a single dismiss button, or an OK/cancel pair
 * where OK starts an Intent. createInstance puts everything into the fragment arguments so the
 * dialog survives recreation. onCreate resolves those arguments into fields, and onCreateDialog,
 * which runs after it, builds the AlertDialog from them.
 */
package com.britetro.multiscan.visual;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.britetro.R;

public class CodeRegistrationErrorFragment extends DialogFragment implements DialogInterface.OnClickListener {
    private static final String sKeyMessage = "key_message";
    private static final String sKeyOkTitle = "key_ok_title";
    private static final String sKeyCancelTitle = "key_cancel_title";
    private static final String sKeyOkIntent = "key_ok_intent";

    private String mMessage;
    private boolean mWithOkAction;
    private String mOkTitle;
    private String mCancelTitle;

    /**
     * Without an Intent, the dialog gets only the default positive button, which just closes it.
     */
    public static CodeRegistrationErrorFragment createInstance(String message) {
        return createInstance(null, message, null);
    }

    public static CodeRegistrationErrorFragment createInstance(String titleOk, String message, Intent intent) {
        CodeRegistrationErrorFragment codeRegistrationErrorFragment = new CodeRegistrationErrorFragment();
        Bundle args = new Bundle();
        args.putString(sKeyMessage, message);
        // The OK title is kept only together with an Intent. A title passed without one is
        // dropped, and the presence of the Intent key later decides which mode is used.
        if (intent != null) {
            args.putString(sKeyOkTitle, titleOk);
            args.putParcelable(sKeyOkIntent, intent);
        }
        codeRegistrationErrorFragment.setArguments(args);
        return codeRegistrationErrorFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mMessage = getArguments().getString(sKeyMessage);
        // A null or empty message falls back to the generic unknown-error text.
        mMessage = TextUtils.isEmpty(mMessage) ? getString(R.string.unknown_error) : mMessage;
        mWithOkAction = bundle.containsKey(sKeyOkIntent);
        mOkTitle = mWithOkAction ? getArguments().getString(sKeyOkTitle) : getContext().getString(R.string.code_error_dialog_default_positive_button_title);
        mCancelTitle = mWithOkAction ? getString(R.string.cancel) : null;
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.common_panel_scan_code_error_title)
                .setMessage(mMessage)
                .setPositiveButton(mOkTitle, this);
        // A null listener on the negative button means cancel only dismisses the dialog.
        if (mWithOkAction) {
            dialog.setNegativeButton(mCancelTitle, null);
        }
        return dialog.create();
    }

    /**
     * In single-button mode the positive button only dismisses. Only the OK action mode starts the
     * stored Intent.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == AlertDialog.BUTTON_POSITIVE && mWithOkAction) {
            startActivity((Intent) getArguments().getParcelable(sKeyOkIntent));
        }
    }
}
