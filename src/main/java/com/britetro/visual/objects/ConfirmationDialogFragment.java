/*
 * Abstract confirmation dialog configured only through a Bundle built by createArguments and
 * attached with wrapInstance. onCreate copies the Bundle into fields. onCreateDialog builds a
 * non-cancelable AlertDialog, optionally with a value or comment layout, and onResume takes over
 * the positive button so failed validation keeps the dialog open. Subclasses check on attach
 * whether the host activity is an acceptable listener. They then receive either the parsed sum and
 * comment, or a non-positive click.
 */
package com.britetro.visual.objects;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.britetro.R;
import com.britetro.utility.utility.Utility;

public abstract class ConfirmationDialogFragment
        extends DialogFragment
        implements DialogInterface.OnClickListener, View.OnClickListener {

    private static final String sKeyTitle = "title_key";
    private static final String sKeyWithTextFields = "key_with_text_fields";
    private static final String sKeyWithValueFields = "key_with_value_fields";
    private static final String sKeyPositiveTitle = "title_positive_key";
    private static final String sKeyNegativeTitle = "title_negative_key";
    private static final String sKeyMessage = "message_dialog_key";

    String mTitle;
    private boolean mWithTextFields;
    private boolean mWithValueField;
    String mPositiveTitle;
    String mNegativeTitle;
    String mMessage;

    /**
     * withValueField comes before withTextFields in the parameters. When both are true,
     * getContentView picks the value layout; for example, (true, true) gives
     * cashier_with_value_confirm_dialog.
     */
    public static Bundle createArguments(String title,
                                         String message,
                                         String positiveTitle,
                                         String negativeTitle,
                                         boolean withValueField,
                                         boolean withTextFields) {
        Bundle args = new Bundle();

        args.putString(sKeyTitle, title);
        args.putBoolean(sKeyWithTextFields, withTextFields);
        args.putBoolean(sKeyWithValueFields, withValueField);
        args.putString(sKeyPositiveTitle, positiveTitle);
        args.putString(sKeyNegativeTitle, negativeTitle);
        args.putString(sKeyMessage, message);

        return args;
    }

    /**
     * Returns the same instance typed as the subclass, so callers get it back without a cast.
     */
    public static <T extends ConfirmationDialogFragment> T wrapInstance(T fragment, Bundle args) {
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // An activity that fails the subclass's check throws IllegalArgumentException as soon as
        // the fragment attaches, not on the first click.
        checkListenerIsValid();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing string keys read as null, which the TextUtils.isEmpty checks in onCreateDialog
        // treat like empty; missing booleans read as false.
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
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        if (!TextUtils.isEmpty(mTitle))
            builder.setTitle(mTitle);

        // A positive button is always present, and its label falls back to "OK" when no title was
        // given.
        builder.setPositiveButton(TextUtils.isEmpty(mPositiveTitle) ? "OK" : mPositiveTitle, this);

        if (!TextUtils.isEmpty(mMessage))
            builder.setMessage(mMessage);

        // Without a negative title the dialog has only the positive button.
        if (!TextUtils.isEmpty(mNegativeTitle))
            builder.setNegativeButton(mNegativeTitle, this);

        // Zero means no custom view; then neither field exists and onClick passes a sum of 0 and
        // an empty comment.
        int contentViewId = getContentView();
        if (contentViewId != 0) {
            View dialogView = LayoutInflater.from(getActivity()).inflate(contentViewId, null, false);

            // etValue takes priority for keyboard handling; etComment is used only when the layout
            // has no value field.
            EditText focusedEt = ((EditText) dialogView.findViewById(R.id.etValue));
            if (focusedEt == null)
                focusedEt = ((EditText) dialogView.findViewById(R.id.etComment));

            if (focusedEt != null) {
                focusedEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // The keyboard is raised on the first focus only, because the listener
                        // removes itself afterwards.
                        if (hasFocus) {
                            Utility.showSoftKeyboard(getActivity());
                            v.setOnFocusChangeListener(null);
                        }
                    }
                });
            }

            builder.setView(dialogView);
        }

        // Set on both the builder and the fragment, so the back key and outside taps do not close
        // the dialog; it closes through dismiss() in onClick.
        builder.setCancelable(false);
        setCancelable(false);

        return builder.create();
    }

    protected int getContentView() {
        return mWithValueField ? R.layout.cashier_with_value_confirm_dialog :
                mWithTextFields ? R.layout.cashier_confirm_dialog_view : 0;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The buttons exist once the dialog is shown, which has happened by onResume.
        // AlertDialog's own button handling dismisses after every click, so replacing it with this
        // View listener lets validation errors return with the dialog still open.
        final android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) getDialog();
        final Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Clicks that arrive while the fragment is not resumed are dropped.
        if (isResumed()) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE: {
                    EditText etSum = ((EditText) getDialog().findViewById(R.id.etValue));
                    float sum = 0f;

                    // An empty value gets the hint error, and an unparsable or non-positive one
                    // gets the invalid-sum error; each returns before dismiss. For example, "abc"
                    // fails parsing, "-3" parses but fails the check, and "12.5" passes as 12.5f.
                    if (etSum != null) {
                        final String sumText = etSum.getText().toString();
                        if (TextUtils.isEmpty(sumText)) {
                            etSum.setError(getString(R.string.cashier_certificate_sum_hint));
                            return;
                        }

                        try {
                            sum = Float.parseFloat(sumText);
                        } catch (NumberFormatException e) {
                            etSum.setError(getString(R.string.cashier_accrual_invalid_sum_error));
                            return;
                        }
                        if (sum <= 0) {
                            etSum.setError(getString(R.string.cashier_accrual_invalid_sum_error));
                            return;
                        }
                    }

                    EditText etComment = ((EditText) getDialog().findViewById(R.id.etComment));

                    // Defaults to an empty string when the layout has no comment field.
                    String textValue = "";
                    if (etComment != null)
                        textValue = etComment.getText().toString();

                    onPositiveButtonClick(sum, textValue);
                }
                break;

                // Covers the negative button and any other button id.
                default:
                    onNonPositiveButtonClick();
                    break;
            }

            // Done before dismiss, while the dialog's fields can still be found.
            hideSoftKeyboardIfOpen(this);

            dismiss();
        }
    }

    /**
     * Takes the fragment as a parameter, so it works for any DialogFragment whose dialog uses
     * these field ids. The keyboard is hidden only for a field that is currently the active input
     * target.
     */
    protected void hideSoftKeyboardIfOpen(DialogFragment fragment) {
        final InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);

        final EditText etSum = ((EditText) fragment.getDialog().findViewById(R.id.etValue));
        if (etSum != null && imm != null && imm.isActive(etSum))
            imm.hideSoftInputFromWindow(etSum.getWindowToken(), 0);

        final EditText etComment = ((EditText) fragment.getDialog().findViewById(R.id.etComment));
        if (etComment != null && imm != null && imm.isActive(etComment))
            imm.hideSoftInputFromWindow(etComment.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        // A positive-button click from the View listener is routed through the dialog handler as
        // BUTTON_POSITIVE, so the same validation applies.
        onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
    }

    public void checkListenerIsValid() {
        if (!isValidListener(getActivity()))
            throw new IllegalArgumentException("listener must implement listener interface!");
    }

    /**
     * Receives getActivity() at attach time; returning false makes checkListenerIsValid throw.
     */
    public abstract boolean isValidListener(Activity context);

    /**
     * sum is 0 when there is no value field, and textValue is empty when there is no comment
     * field.
     */
    public abstract void onPositiveButtonClick(float sum, String textValue);

    public abstract void onNonPositiveButtonClick();
}
