/*
 * Cashier screen for one user coupon that adds a use action to the inherited coupon info view. The
 * cashier component is built in onCreate and provides the coupon presenter. After the base
 * presenter is configured, a UseDecorator over the root view and its progress bar is attached, and
 * it is detached in onDestroyView. A confirmed use dialog calls onCouponUseConfirm, which sends
 * the request; on success the small view is redrawn and the server's message is shown.
 */
package com.britetro.visual.objects.cashier.coupon;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ProgressBar;

import com.britetro.R;
import com.britetro.qrolikobject.UserCoupon;
import com.britetro.utility.VisualUtility;
import com.britetro.visual.objects.cashier.CashierComponent;
import com.britetro.visual.objects.cashier.CashierFragmentUtil;
import com.britetro.visual.objects.cashier.CheckActionDecorator;
import com.britetro.visual.objects.cashier.ObjectFragmentCheckActionDecorator;
import com.britetro.visual.objects.objectinfo.coupon.UserCouponFragment;

public class UserCouponUseCheckFragment extends UserCouponFragment implements UserCouponUseSmallDecorator.CouponUseDialogListener {
    private CashierComponent mCashierComponent;

    private CheckActionDecorator<UserCoupon, UserCoupon.ActivateValue> mActionDecorator;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before any presenter callback so that getActionPresenter has a component to ask.
        mCashierComponent = CashierFragmentUtil.createCashierComponent(getAppComponent(), this);
    }

    public CouponUsePresenter getActionPresenter() {
        return mCashierComponent.couponUsePresenter();
    }

    @Override
    protected void onPresenterConfigured() {
        // The progress bar is looked up from the root view here rather than kept in a field.
        mActionDecorator = new UseDecorator(getRootView(), (ProgressBar) getRootView().findViewById(R.id.pbObjectProgress));
        getActionPresenter().attachDecorator(mActionDecorator);
        super.onPresenterConfigured();
    }

    @Override
    public void onCouponUseConfirm(UserCoupon coupon, String comment) {
        // The comment and then the check code are set before doAction; the outcome reaches
        // UseDecorator.
        getActionPresenter().comment(comment).actionObject(coupon).doAction();
    }

    @Override
    public void onCouponUseCancel() {
    }

    @Override
    public void onDestroyView() {
        // Detached before the view is torn down, so the presenter stops referring to this
        // fragment's views.
        getActionPresenter().detachDecorator();
        super.onDestroyView();
    }

    private class UseDecorator extends ObjectFragmentCheckActionDecorator<UserCoupon, UserCoupon.ActivateValue> {
        public UseDecorator(@NonNull View rootView, @NonNull ProgressBar progressBar) {
            super(UserCouponUseCheckFragment.this, rootView, progressBar);
        }

        @Override
        public void showActionSuccess(UserCoupon o, UserCoupon.ActivateValue result) {
            super.showActionSuccess(o, result);
            // Redraws the small info view for o. Unlike the certificate flow, no field of o is
            // updated from the result first.
            UserCouponUseCheckFragment.this.getSmallDecorator().decorateView(UserCouponUseCheckFragment.this.getSmallObjectInfoView(), o);
            // The snackbar text is the message carried in the response itself.
            VisualUtility.snackbarWithDismissOnClick(getRootView(), result.getMessage()).show();
        }
    }
}
