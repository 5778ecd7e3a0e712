/*
 * Confirmation dialog for using a subscription. newInstance merges the generic confirmation
 * arguments with the parcelled subscription, and onCreate reads the subscription back. The button
 * callbacks forward to the parent fragment as SubscriptionUseDialogListener. The dialog must be
 * shown from a child fragment manager of a fragment that implements that interface, since
 * getListener casts getParentFragment.
 */
package com.britetro.visual.objects.cashier.subscription.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.britetro.qrolikobject.subscription.UserSubscription;
import com.britetro.visual.objects.ConfirmationDialogFragment;
import com.britetro.visual.objects.cashier.subscription.UserSubscriptionUseSmallDecorator;

public class UseSubscriptionDialogFragment extends ConfirmationDialogFragment {
    private static final String sKeyObject = "key_user_subscription";
    private UserSubscription mSubscription;

    public static UseSubscriptionDialogFragment newInstance(UserSubscription subscription, Bundle confirmArgs) {
        Bundle args = new Bundle();
        // Copies the confirmation arguments first, then adds the subscription under its own key
        // beside them.
        args.putAll(confirmArgs);
        args.putParcelable(sKeyObject, subscription);
        UseSubscriptionDialogFragment fragment = new UseSubscriptionDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the arguments, which Android keeps when the fragment is recreated.
        mSubscription = getArguments().getParcelable(sKeyObject);
    }

    @Override
    public boolean isValidListener(Activity activity) {
        // Tests the parent fragment, not the activity passed in.
        return getParentFragment() instanceof UserSubscriptionUseSmallDecorator.SubscriptionUseDialogListener;
    }

    @Override
    public void onPositiveButtonClick(float numberFieldValue, String commentText) {
        // The number field value is ignored, and only the comment is forwarded.
        getListener().onSubscriptionUseConfirm(mSubscription, commentText);
    }

    @Override
    public void onNonPositiveButtonClick() {
        getListener().onSubscriptionUseCancel();
    }

    private UserSubscriptionUseSmallDecorator.SubscriptionUseDialogListener getListener() {
        return (UserSubscriptionUseSmallDecorator.SubscriptionUseDialogListener) getParentFragment();
    }
}
