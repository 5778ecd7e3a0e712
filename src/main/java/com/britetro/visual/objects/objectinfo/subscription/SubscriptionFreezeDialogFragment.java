/*
 * Confirmation dialog that asks how many days to freeze a subscription. createInstance stores the
 * allowed minimum and maximum in the arguments, and onCreate reads them back. The positive button
 * is checked against those bounds before the base class is allowed to handle the click. The result
 * goes to the parent fragment, which must implement SubscriptionFreezeConfirmListener.
 */
package com.britetro.visual.objects.objectinfo.subscription;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.EditText;

import com.britetro.R;
import com.britetro.visual.objects.ConfirmationDialogFragment;

public class SubscriptionFreezeDialogFragment extends ConfirmationDialogFragment {

    /**
     * Argument keys for the day bounds. They must match between createInstance and onCreate.
     */
    private final static String sKeyMinFreezeDays = "key_min_freeze_days";
    private final static String sKeyMaxFreezeDays = "key_max_freeze_days";

    /**
     * Restored from the arguments in onCreate, so they survive re-creation of the fragment. A
     * maximum of 0 or below turns off the upper-bound check.
     */
    private int mMinFreezeDays;
    private int mMaxFreezeDays;

    /**
     * The bounds go into the same Bundle that createArguments builds. Storing them there lets the
     * values survive when the fragment is recreated.
     */
    public static SubscriptionFreezeDialogFragment createInstance(Context context, int minFreezeDays, int maxFreezeDays) {
        SubscriptionFreezeDialogFragment confirmFreezeDialogFragment = new SubscriptionFreezeDialogFragment();
        Bundle bundle = createArguments(context.getString(R.string.subscription_freeze_dialog_title),
                null, context.getString(R.string.subscription_freeze_action), context.getString(R.string.cancel), false, false);
        bundle.putInt(sKeyMinFreezeDays, minFreezeDays);
        bundle.putInt(sKeyMaxFreezeDays, maxFreezeDays);
        confirmFreezeDialogFragment.setArguments(bundle);
        return confirmFreezeDialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMinFreezeDays = getArguments().getInt(sKeyMinFreezeDays);
        mMaxFreezeDays = getArguments().getInt(sKeyMaxFreezeDays);
    }

    @Override
    protected int getContentView() {
        return R.layout.subscription_input_freeze_days_input_layout;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button is validated. Any other button goes straight to super.onClick.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            EditText etSum = (EditText) getDialog().findViewById(R.id.etValue);
            TextInputLayout itlSum = (TextInputLayout) getDialog().findViewById(R.id.tilValue);
            float sum = 0;
            // If either view is missing, no check runs here; the base class reads the field itself.
            if (etSum != null && itlSum != null) {
                String sumText = etSum.getText().toString();
                if (TextUtils.isEmpty(sumText)) {
                    itlSum.setError(getString(R.string.subscription_freeze_days_invalid_value));
                    return;
                } else {
                    // Each failed check sets an error on the input layout and returns before
                    // super.onClick, so no confirm callback is fired for that click.
                    sum = Integer.parseInt(sumText);
                    if (sum <= 0) {
                        itlSum.setError(getString(R.string.subscription_freeze_days_invalid_value));
                        return;
                    }
                    // For example, with a minimum of 7, an entry of 5 fails this check, and the
                    // error text is built from the plural "day" string for 7.
                    if (sum < mMinFreezeDays) {
                        String dayPlurals = getResources().getQuantityString(R.plurals.day, mMinFreezeDays, mMinFreezeDays);
                        itlSum.setError(String.format(getString(R.string.subscription_freeze_min_days_error), dayPlurals));
                        return;
                    }
                    // For example, with a maximum of 30, an entry of 45 is rejected. With a
                    // maximum of 0, any positive value that meets the minimum passes.
                    if (mMaxFreezeDays > 0 && sum > mMaxFreezeDays) {
                        String dayPlurals = getResources().getQuantityString(R.plurals.day, mMaxFreezeDays, mMaxFreezeDays);
                        itlSum.setError(String.format(getString(R.string.subscription_freeze_max_days_error), dayPlurals));
                        return;
                    }
                }
            }
        }
        // Reached for non-positive buttons and for valid input. The base class then calls
        // onPositiveButtonClick or onNonPositiveButtonClick.
        super.onClick(dialog, which);
    }

    @Override
    public boolean isValidListener(Activity activity) {
        Fragment parentFragment = getParentFragment();
        // The listener is the parent fragment, not the activity, so the activity argument is
        // ignored. getListener relies on this check for its cast.
        return parentFragment != null && parentFragment instanceof SubscriptionFreezeConfirmListener;
    }

    @Override
    public void onPositiveButtonClick(float numberFieldValue, String commentText) {
        // The base class supplies the number as a float. The int cast drops any fraction, so 12.9
        // becomes 12.
        getListener().onFreezeConfirm((int) numberFieldValue);
    }

    @Override
    public void onNonPositiveButtonClick() {
        getListener().onFreezeCancel();
    }

    private SubscriptionFreezeConfirmListener getListener() {
        return (SubscriptionFreezeConfirmListener) getParentFragment();
    }
}
