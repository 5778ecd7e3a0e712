/*
 * Confirmation dialog for using a user coupon. newInstance merges the caller's confirmation
 * arguments with the coupon into one Bundle, and onCreate reads the coupon back from it. Both
 * button callbacks go to the parent fragment, which must implement
 * UserCouponUseSmallDecorator.CouponUseDialogListener. On confirm, the float the base class passes
 * is ignored, and only the comment text is sent along with the coupon.
 */
package com.britetro.visual.objects.cashier.coupon.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.britetro.qrolikobject.UserCoupon;
import com.britetro.visual.objects.ConfirmationDialogFragment;
import com.britetro.visual.objects.cashier.coupon.UserCouponUseSmallDecorator;

public class CouponUseDialogFragment extends ConfirmationDialogFragment {
    /**
     * Bundle key for the coupon. newInstance writes it after putAll, so a key with the same name
     * inside confirmArgs would be overwritten by the coupon.
     */
    private static final String sKeyObject = "key_user_coupon";

    private UserCoupon mCoupon;
    
    public static CouponUseDialogFragment newInstance(final UserCoupon coupon, final Bundle confirmArgs) {
        CouponUseDialogFragment fragment = new CouponUseDialogFragment();
        Bundle args = new Bundle();
        args.putAll(confirmArgs);
        args.putParcelable(sKeyObject, coupon);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The coupon is read from the arguments rather than kept from newInstance, so it is also
        // there when the system recreates the fragment from its arguments.
        mCoupon = getArguments().getParcelable(sKeyObject);
    }

    private UserCouponUseSmallDecorator.CouponUseDialogListener getListener() {
        // This cast has no check of its own. isValidListener reports whether the parent has the
        // right type, and with a parent of any other type this cast throws ClassCastException.
        return (UserCouponUseSmallDecorator.CouponUseDialogListener) getParentFragment();
    }

    @Override
    public boolean isValidListener(final Activity activity) {
        return getParentFragment() instanceof UserCouponUseSmallDecorator.CouponUseDialogListener;
    }

    @Override
    public void onPositiveButtonClick(final float numberFieldValue, final String commentText) {
        getListener().onCouponUseConfirm(mCoupon, commentText);
    }

    @Override
    public void onNonPositiveButtonClick() {
        getListener().onCouponUseCancel();
    }
}
