/*
 * Draws a coupon row for the cashier and wires its use button to a confirmation dialog.
 * decorateView shows the action layout and button only while the coupon has usages left, and
 * stores the coupon in the button's tag. A click builds the dialog from that tag and shows it
 * through the host fragment's child fragment manager. That makes the host the dialog's parent and
 * the receiver of CouponUseDialogListener callbacks. The class is Parcelable with no state to
 * save.
 */
package com.britetro.visual.objects.cashier.coupon;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import com.britetro.R;
import com.britetro.qrolikobject.UserCoupon;
import com.britetro.visual.objects.ConfirmationDialogFragment;
import com.britetro.visual.objects.cashier.coupon.dialog.CouponUseDialogFragment;
import com.britetro.visual.objects.objectinfo.coupon.UserCouponSmallDecorator;
import com.britetro.visual.utils.BritetroObjectViewHolder;

public class UserCouponUseSmallDecorator extends UserCouponSmallDecorator implements Parcelable {
    private static final String sTagConfirmUse = "tag_fragment_confirm_use";

    /**
     * Reads the coupon from the tag set in decorateView; with no host fragment the click does
     * nothing.
     */
    private final View.OnClickListener mUseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Fragment fragment = getFragment();
            if (fragment != null) {
                DialogFragment useDialog = newUseDialog((UserCoupon) v.getTag(), v.getContext());
                useDialog.show(fragment.getChildFragmentManager(), sTagConfirmUse);
            }
        }
    };

    public UserCouponUseSmallDecorator() {
    }

    @Override
    public int decoratedLayout() {
        // Row layout inflated for this decorator, in place of the inherited choice.
        return R.layout.company_object_small_layout;
    }

    @Override
    public void decorateView(View v, UserCoupon o) {
        super.decorateView(v, o);
        BritetroObjectViewHolder holder = getHolder();
        holder.userObjectActionCancel.setVisibility(View.GONE);
        int usages = o.getLastUsages();
        // With usages of 0 or less the whole action layout is gone; for example, getLastUsages of
        // 3 shows it and 0 hides it.
        holder.userObjectLayout.setVisibility(usages > 0 ? View.VISIBLE : View.GONE);
        final Button userActionBtn = holder.userObjectActionUse;
        // Tag and listener are cleared so the hidden button holds no coupon; INVISIBLE still
        // reserves the button's space.
        if (usages <= 0) {
            userActionBtn.setTag(null);
            userActionBtn.setOnClickListener(null);
            userActionBtn.setVisibility(View.INVISIBLE);
        } else {
            userActionBtn.setTag(o);
            userActionBtn.setOnClickListener(mUseClickListener);
            userActionBtn.setText(R.string.cashier_card_user_object_use_coupon_action);
            userActionBtn.setVisibility(View.VISIBLE);
        }
    }

    public static DialogFragment newUseDialog(UserCoupon object, Context c) {
        String alertMessage = c.getString(R.string.cashier_use_coupon_title);
        Bundle args = ConfirmationDialogFragment.createArguments(alertMessage, null,
                c.getString(R.string.cashier_use_coupon_positive_title),
                c.getString(R.string.cancel), false, true);
        return CouponUseDialogFragment.newInstance(object, args);
    }

    public static final Creator<UserCouponUseSmallDecorator> CREATOR = new Creator<UserCouponUseSmallDecorator>() {
        @Override
        public UserCouponUseSmallDecorator createFromParcel(Parcel source) {
            return new UserCouponUseSmallDecorator(source);
        }

        @Override
        public UserCouponUseSmallDecorator[] newArray(int size) {
            return new UserCouponUseSmallDecorator[size];
        }
    };

    /**
     * Nothing is read, matching the empty writeToParcel; a restored instance starts with default
     * state.
     */
    protected UserCouponUseSmallDecorator(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Implemented by the dialog's parent fragment; confirm carries the coupon and the entered
     * comment, with no amount.
     */
    public interface CouponUseDialogListener {
        void onCouponUseConfirm(UserCoupon coupon, String comment);

        void onCouponUseCancel();
    }
}
