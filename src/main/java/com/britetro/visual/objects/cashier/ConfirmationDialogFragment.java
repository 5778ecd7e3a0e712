/*
 * Builds a non-cancelable confirmation AlertDialog whose text, button labels and optional input
 * layout come from a Bundle that createArguments writes and onCreate reads back. A layout is
 * inflated only when the value or text-field flag is set. The listener handed to createInstance is
 * kept only in a field, so getPositiveListener falls back to a parent fragment or the activity.
 * onResume points the positive button at this View.OnClickListener, which forwards to
 * onClick(DialogInterface, int), so a rejected amount sets an error on the field and the dialog
 * stays open. An accepted amount, or the negative button, hides the keyboard and dismisses the
 * dialog.
 */
package com.britetro.visual.objects.cashier;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.britetro.R;
import com.britetro.utility.utility.Utility;

@Deprecated
public class ConfirmationDialogFragment extends DialogFragment implements DialogInterface.OnClickListener, View.OnClickListener {

    /**
     * Keys under which createArguments stores each option and onCreate reads it back, so the two
     * must keep using the same constants.
     */
    private static final String sKeyTitle = "title_key",
            sKeyWithTextFields = "key_with_text_fields",
            sKeyWithValueFields = "key_with_value_fields",
            sKeyPositiveTitle = "title_positive_key",
            sKeyNegativeTitle = "title_negative_key",
            sKeyMessage = "message_dialog_key";

    /**
     * Null or empty values leave the title, message or negative button out, and an empty positive
     * title falls back to "OK".
     */
    String mTitle;
    String mMessage;
    String mPositiveTitle;
    String mNegativeTitle;
    /**
     * When both flags are set, getContentView lets mWithValueField win.
     */
    private boolean mWithValueField;
    private boolean mWithTextFields;

    /**
     * Set only by the seven-argument createInstance and not stored in the arguments, so a fragment
     * the framework rebuilds through the default constructor starts with null here.
     */
    protected PositiveListener mPositiveListener;

    public static Bundle createArguments(String title, String message, String positiveTitle, String negativeTitle, boolean withValueField, boolean withTextFields) {
        Bundle arguments = new Bundle();
        arguments.putString(sKeyTitle, title);
        arguments.putBoolean(sKeyWithTextFields, withTextFields);
        arguments.putBoolean(sKeyWithValueFields, withValueField);
        arguments.putString(sKeyPositiveTitle, positiveTitle);
        arguments.putString(sKeyNegativeTitle, negativeTitle);
        arguments.putString(sKeyMessage, message);
        return arguments;
    }

    /**
     * The listener goes straight into the field, while the other options go through setArguments
     * so they survive recreation.
     */
    public static ConfirmationDialogFragment createInstance(String title, String message, String positiveTitle, String negativeTitle,
                                                            boolean withValueField, boolean withTextFields, PositiveListener positiveListener) {
        ConfirmationDialogFragment dialogFragment = new ConfirmationDialogFragment();
        Bundle arguments = createArguments(title, message, positiveTitle, negativeTitle, withValueField, withTextFields);
        dialogFragment.mPositiveListener = positiveListener;
        dialogFragment.setArguments(arguments);
        return dialogFragment;
    }

    /**
     * No input layout and no explicit listener, so a positive click resolves its listener from the
     * parent fragment or activity and passes a value of 0 and an empty comment.
     */
    public static ConfirmationDialogFragment createInstance(String title, String message, String positiveTitle, String negativeTitle) {
        return createInstance(title, message, positiveTitle, negativeTitle, false, false, null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null; an instance created without createInstance or
        // setArguments fails here with a NullPointerException.
        mTitle = getArguments().getString(sKeyTitle);
        mWithTextFields = getArguments().getBoolean(sKeyWithTextFields);
        mWithValueField = getArguments().getBoolean(sKeyWithValueFields);
        mPositiveTitle = getArguments().getString(sKeyPositiveTitle);
        mNegativeTitle = getArguments().getString(sKeyNegativeTitle);
        mMessage = getArguments().getString(sKeyMessage);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        if (!TextUtils.isEmpty(mTitle)) dialogBuilder.setTitle(mTitle);

        // The positive button is always added, unlike the title, message and negative button.
        dialogBuilder.setPositiveButton(TextUtils.isEmpty(mPositiveTitle) ? "OK" : mPositiveTitle, this);

        if (!TextUtils.isEmpty(mMessage)) dialogBuilder.setMessage(mMessage);
        // The negative click reaches onClick(DialogInterface, int), which skips the listener and
        // only hides the keyboard and dismisses.
        if (!TextUtils.isEmpty(mNegativeTitle)) dialogBuilder.setNegativeButton(mNegativeTitle, this);

        // 0 means no custom view; see getContentView.
        int contentView = getContentView();
        if (contentView != 0) {
            View view = LayoutInflater.from(getActivity()).inflate(contentView, null, false);
            EditText focusedEt = (EditText) view.findViewById(R.id.etValue);
            // Shows the keyboard the first time etValue gains focus, then removes the listener so
            // later focus changes do not reopen it.
            if (focusedEt != null)
                focusedEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (hasFocus) {
                            Utility.showSoftKeyboard(getActivity());
                            view.setOnFocusChangeListener(null);
                        }
                    }
                });

            dialogBuilder.setView(view);
        }

        // The builder flag and the DialogFragment flag are both cleared so that neither back nor
        // an outside touch closes the dialog.
        dialogBuilder.setCancelable(false);
        setCancelable(false);
        return dialogBuilder.create();
    }

    @LayoutRes
    protected int getContentView() {
        // withValueField=true gives the value layout whatever withTextFields is; false with
        // withTextFields=true gives the plain confirm view; both false give 0.
        return mWithValueField ? R.layout.cashier_with_value_confirm_dialog
                : mWithTextFields ? R.layout.cashier_confirm_dialog_view : 0;
    }

    @Override
    public void onResume() {
        // AlertDialog.getButton returns the button only once the dialog is shown, which
        // DialogFragment does in onStart, so the replacement listener is attached here rather than
        // in onCreateDialog.
        super.onResume();
        // Own click handling keeps the dialog open when the entered value is rejected
        ((AlertDialog) getDialog())
                .getButton(Dialog.BUTTON_POSITIVE)
                .setOnClickListener(this);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Clicks that arrive while the fragment is not resumed are dropped without dismissing.
        if (!isResumed()) return;
        switch (which) {
            case Dialog.BUTTON_POSITIVE:
                PositiveListener positiveListener = getPositiveListener();
                if (positiveListener != null) {
                    EditText etSum = (EditText) getDialog().findViewById(R.id.etValue);
                    // sum stays 0 when the layout has no etValue, so the text-field layout and the
                    // no-layout case report 0.
                    float sum = 0;
                    if (etSum != null) {
                        String value = etSum.getText().toString();
                        // An empty field shows the hint as an error; "abc", "0" or "-5" show the
                        // invalid-sum error; "12.5" passes as 12.5. Each early return keeps the
                        // dialog open.
                        if (TextUtils.isEmpty(value)) {
                            etSum.setError(getString(R.string.cashier_certificate_sum_hint));
                            return;
                        }
                        try {
                            sum = Float.parseFloat(value);
                        } catch (NumberFormatException e) {
                            etSum.setError(getString(R.string.cashier_accrual_invalid_sum_error));
                            return;
                        }
                        if (sum <= 0) {
                            etSum.setError(getString(R.string.cashier_accrual_invalid_sum_error));
                            return;
                        }
                    }
                    // comment stays "" when the layout has no etComment.
                    EditText etComment = (EditText) getDialog().findViewById(R.id.etComment);
                    String comment = "";
                    if (etComment != null) {
                        comment = etComment.getText().toString();
                    }
                    // The listener runs before the keyboard is hidden and the dialog dismissed.
                    positiveListener.onPositiveButtonClick(sum, comment);
                }
                break;
        }
        // The keyboard is hidden before dismiss() while the dialog's fields can still be found.
        hideSoftKeyboardIfOpen(this);
        dismiss();
    }

    /**
     * Lookup order is the explicit listener, then a parent fragment that implements
     * PositiveListener, then the activity; returns null if none match, and a positive click then
     * only dismisses.
     */
    public PositiveListener getPositiveListener() {
        PositiveListener positiveListener;
        if (mPositiveListener != null)
            positiveListener = mPositiveListener;
        else {
            Fragment fragment = getParentFragment();
            if (fragment != null && fragment instanceof PositiveListener)
                positiveListener = (PositiveListener) fragment;
            else {
                Activity activity = getActivity();
                positiveListener = activity instanceof PositiveListener ? (PositiveListener) activity : null;
            }
        }
        return positiveListener;
    }

    /**
     * Each field is checked on its own, and input is hidden only for a field the
     * InputMethodManager reports as active.
     */
    protected void hideSoftKeyboardIfOpen(DialogFragment dialogFragment) {
        InputMethodManager imm = (InputMethodManager) dialogFragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        EditText etSum = (EditText) dialogFragment.getDialog().findViewById(R.id.etValue);
        if (etSum != null && imm != null && imm.isActive(etSum))
            imm.hideSoftInputFromWindow(etSum.getWindowToken(), 0);
        EditText etComment = (EditText) dialogFragment.getDialog().findViewById(R.id.etComment);
        if (etComment != null && imm != null && imm.isActive(etComment))
            imm.hideSoftInputFromWindow(etComment.getWindowToken(), 0);
    }

    /**
     * Reached from the positive button through the listener set in onResume, and handled as a
     * positive DialogInterface click.
     */
    @Override
    public void onClick(View view) {
        onClick(getDialog(), Dialog.BUTTON_POSITIVE);
    }

    public interface PositiveListener {
        /**
         * value is the parsed amount (greater than 0) when etValue exists, and 0 otherwise;
         * comment is "" when etComment is absent.
         */
        void onPositiveButtonClick(float value, String comment);
    }
}
