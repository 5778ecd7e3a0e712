/*
 * Extends the subscription info fragment so a cashier can use the shown subscription. On creation
 * it builds a cashier component. Once the presenter is configured, it attaches a progress
 * decorator to the use presenter. When the confirmation dialog reports a confirm, it passes the
 * comment and subscription to that presenter and triggers the action. The decorator is detached
 * again when the view is destroyed.
 */
package com.britetro.visual.objects.cashier.subscription;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ProgressBar;

import com.britetro.R;
import com.britetro.qrolikobject.subscription.UserSubscription;
import com.britetro.visual.objects.cashier.CashierComponent;
import com.britetro.visual.objects.cashier.CashierFragmentUtil;
import com.britetro.visual.objects.cashier.CheckActionDecorator;
import com.britetro.visual.objects.objectinfo.subscription.UserSubscriptionFragment;

public class UserSubscriptionCheckFragment extends UserSubscriptionFragment implements UserSubscriptionUseSmallDecorator.SubscriptionUseDialogListener {
    private CheckActionDecorator<UserSubscription, UserSubscription.UseValue> mActionDecorator;
    private CashierComponent mCashierComponent;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCashierComponent = CashierFragmentUtil.createCashierComponent(getAppComponent(), this);
    }

    /**
     * Reads the presenter from the component built in onCreate, so calling this before onCreate
     * throws NullPointerException.
     */
    public UseSubscriptionPresenter getActionPresenter() {
        return mCashierComponent.subscriptionUsePresenter();
    }

    @Override
    protected void onPresenterConfigured() {
        // Needs the root view and its progress bar, which is why it runs once the presenter is
        // configured.
        mActionDecorator = new CheckActionDecorator<>(getRootView(), (ProgressBar) getRootView().findViewById(R.id.pbObjectProgress));
        getActionPresenter().attachDecorator(mActionDecorator);
        super.onPresenterConfigured();
    }

    @Override
    public void onSubscriptionUseConfirm(UserSubscription subscription, String comment) {
        // The comment and subscription are set first because the presenter's action reads its
        // stored check code and comment.
        getActionPresenter().comment(comment).subscription(subscription).doAction();
    }

    @Override
    public void onSubscriptionUseCancel() {
        //ignore
    }


    @Override
    public void onDestroyView() {
        // Detaching here means the presenter no longer holds the decorator built on this view.
        getActionPresenter().detachDecorator();
        super.onDestroyView();
    }
}
