/*
 * Holds the check code and comment for using a user subscription and supplies the object service
 * call that performs that use. Callers set both through the chained setters before
 * actionObservable is called, because it reads only the stored fields.
 */
package com.britetro.visual.objects.cashier.subscription;

import com.britetro.qrolikobject.ObjectService;
import com.britetro.qrolikobject.subscription.UserSubscription;
import com.britetro.visual.objects.cashier.CheckActionDecorator;
import com.britetro.visual.objects.cashier.CheckActionPresenter;

import rx.Observable;

public class UseSubscriptionPresenter
        extends CheckActionPresenter<CheckActionDecorator<UserSubscription, UserSubscription.UseValue>,
        UserSubscription.UseValue, UserSubscription> {

    private String mCheckCode;
    private String mComment;
    private UserSubscription mSubscription;

    public UseSubscriptionPresenter(ObjectService objectService) {
        super(objectService);
    }

    /**
     * Copies the check code out of the subscription at this point, and the service call later uses
     * that copy.
     */
    public UseSubscriptionPresenter subscription(UserSubscription subscription) {
        mSubscription = subscription;
        mCheckCode = subscription.getCheckCode();
        return this;
    }

    public UseSubscriptionPresenter comment(String comment) {
        mComment = comment;
        return this;
    }

    @Override
    public Observable<UserSubscription.UseValue> actionObservable() {
        // If subscription was never set, the check code is null, and the comment is null unless
        // comment was called; both are passed on as stored.
        return getObjectService().useSubscription(mCheckCode, mComment);
    }

    public UserSubscription getSubscription() {
        return mSubscription;
    }


}
