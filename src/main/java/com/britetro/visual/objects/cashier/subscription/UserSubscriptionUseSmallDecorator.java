/*
 * Decorates a user subscription row with a use action. It shows the user-object layout and hides
 * the cancel action. The use button appears only while uses remain or the subscription is
 * unlimited by use. A click on use opens a confirmation dialog in the fragment's child fragment
 * manager, carrying the subscription taken from the button's tag. The class is Parcelable but
 * writes and reads no state.
 */
package com.britetro.visual.objects.cashier.subscription;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.britetro.R;
import com.britetro.qrolikobject.subscription.UserSubscription;
import com.britetro.visual.objects.cashier.subscription.dialog.UseSubscriptionDialogFragment;
import com.britetro.visual.objects.objectinfo.decorator.SubscriptionUserPartDecorator;
import com.britetro.visual.utils.BritetroObjectViewHolder;

public class UserSubscriptionUseSmallDecorator
        extends SubscriptionUserPartDecorator
        implements Parcelable {
    private static final String sTagUseConfirmDialog = "tag_use_confirm_dialog";
    /**
     * Rebuilt on every decorateView call and never parceled.
     */
    private transient BritetroObjectViewHolder mViewHolder;

    public UserSubscriptionUseSmallDecorator() {
    }

    @Override
    public void decorateView(View view, UserSubscription object) {
        super.decorateView(view, object);
        mViewHolder = new BritetroObjectViewHolder(view);

        mViewHolder.userObjectLayout.setVisibility(View.VISIBLE);
        mViewHolder.userObjectActionCancel.setVisibility(View.GONE);
        // Remaining uses: for example, a total of 10 with 10 used gives 0, so the button is hidden
        // unless the subscription is unlimited by use.
        int usages = object.getCountTotal() - object.getCountUsed();
        if (usages <= 0 && !object.isUnlimitedByUse()) {
            // Clearing the tag and listener stops a view decorated earlier with a usable
            // subscription from still opening the dialog.
            mViewHolder.userObjectActionUse.setTag(null);
            mViewHolder.userObjectActionUse.setOnClickListener(null);
            mViewHolder.userObjectActionUse.setVisibility(View.GONE);

        } else {
            // The click listener reads the subscription back from this tag, so the tag and
            // listener are set together.
            mViewHolder.userObjectActionUse.setTag(object);
            mViewHolder.userObjectActionUse.setOnClickListener(mOnUseClickListener);
            mViewHolder.userObjectActionUse.setText(R.string.cashier_card_user_object_use_subscription_action);
            mViewHolder.userObjectActionUse.setVisibility(View.VISIBLE);
        }
    }

    private final View.OnClickListener mOnUseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When getFragment returns null, the click is ignored.
            if (getFragment() != null) {
                DialogFragment dialogFragment = newUseDialog(v.getContext(), (UserSubscription) v.getTag());
                // Showing the dialog in the child fragment manager makes this fragment its parent,
                // which the dialog casts to SubscriptionUseDialogListener.
                dialogFragment.show(getFragment().getChildFragmentManager(), sTagUseConfirmDialog);
            }
        }
    };


    /**
     * Builds the arguments from a title, a null second argument, confirm and cancel labels, and
     * the two boolean flags as given.
     */
    public static DialogFragment newUseDialog(Context context, UserSubscription subscription) {
        Bundle args = UseSubscriptionDialogFragment.createArguments(
                context.getString(R.string.cashier_use_subscription_title),
                null,
                context.getString(R.string.cashier_use_subscription_positive_title),
                context.getString(R.string.cancel),
                false,
                true);
        return UseSubscriptionDialogFragment.newInstance(subscription, args);
    }

    /**
     * Reads nothing, matching writeToParcel, which writes nothing.
     */
    protected UserSubscriptionUseSmallDecorator(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<UserSubscriptionUseSmallDecorator> CREATOR = new Parcelable.Creator<UserSubscriptionUseSmallDecorator>() {
        @Override
        public UserSubscriptionUseSmallDecorator createFromParcel(Parcel in) {
            return new UserSubscriptionUseSmallDecorator(in);
        }

        @Override
        public UserSubscriptionUseSmallDecorator[] newArray(int size) {
            return new UserSubscriptionUseSmallDecorator[size];
        }
    };

    /**
     * Implemented by the fragment hosting the dialog, which calls it with the entered comment on
     * confirm and with no arguments on cancel.
     */
    public interface SubscriptionUseDialogListener {
        void onSubscriptionUseConfirm(UserSubscription subscription, String comment);

        void onSubscriptionUseCancel();
    }
}
