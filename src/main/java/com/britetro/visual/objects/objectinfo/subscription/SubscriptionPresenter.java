/*
 * Presenter for a user subscription that adds a freeze action to the shared company-object
 * presenter behaviour. freeze sends the check code and day count to ObjectService, which it
 * fetches from the application component. An inner subscriber relays start, error and result to
 * the UserSubscriptionDecorator. Only one freeze call is tracked at a time, and detaching the
 * decorator cancels it.
 */
package com.britetro.visual.objects.objectinfo.subscription;

import com.britetro.app.BritetroApplication;
import com.britetro.qrolikobject.ObjectService;
import com.britetro.qrolikobject.subscription.UserSubscription;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.objectinfo.CompanyObjectPresenter;

import rx.Subscriber;
import rx.Subscription;

public class SubscriptionPresenter extends CompanyObjectPresenter<UserSubscription, UserSubscriptionDecorator> {

    /**
     * Holds the in-flight freeze call so that a new freeze or a detach can unsubscribe it.
     */
    private Subscription mFreezeSub;

    public SubscriptionPresenter(ObjectDataSource<UserSubscription> dataSource) {
        super(dataSource);
    }

    /**
     * A previous freeze call is cancelled first, so its callbacks cannot overlap with the new one.
     */
    public void freeze(UserSubscription subscription, int daysCount) {
        unsubscribeFreeze();
        mFreezeSub = getObjectService()
                .userFreezeSubscription(subscription.getCheckCode(), daysCount)
                .subscribe(new FreezeActionSubscriber());
    }

    private ObjectService getObjectService() {
        return BritetroApplication.getInstance().getAppComponent().objectService();
    }

    /**
     * Unsubscribing before the base detach stops freeze callbacks from reaching the decorator
     * after it has been detached.
     */
    @Override
    public void detachDecorator() {
        unsubscribeFreeze();
        super.detachDecorator();
    }

    private void unsubscribeFreeze() {
        if (mFreezeSub != null) {
            mFreezeSub.unsubscribe();
        }
    }

    private class FreezeActionSubscriber extends Subscriber<UserSubscription.FreezeValue> {

        /**
         * onStart runs on subscribe, before any result, so the progress indicator shows before the
         * call finishes.
         */
        @Override
        public void onStart() {
            getDecorator().showFreezeProgress();
        }

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            getDecorator().showFreezeError(e.getLocalizedMessage());
        }

        @Override
        public void onNext(UserSubscription.FreezeValue freezeValue) {
            getDecorator().showFreezeComplete(freezeValue);
        }
    }
}
