/*
 * Presenter for the cashier coupon use. actionObject records the coupon's check code and comment
 * sets the note, and actionObservable sends both to the object service's useCoupon. Both setters
 * return this for chaining.
 */
package com.britetro.visual.objects.cashier.coupon;

import com.britetro.qrolikobject.ObjectService;
import com.britetro.qrolikobject.UserCoupon;
import com.britetro.visual.objects.cashier.CheckActionDecorator;
import com.britetro.visual.objects.cashier.CheckActionPresenter;

import rx.Observable;

public class CouponUsePresenter extends CheckActionPresenter<
        CheckActionDecorator<UserCoupon, UserCoupon.ActivateValue>,
        UserCoupon.ActivateValue,
        UserCoupon> {

    private String mCheckCode;
    private String mComment;

    public CouponUsePresenter(ObjectService objectService) {
        super(objectService);
    }

    @Override
    public Observable<UserCoupon.ActivateValue> actionObservable() {
        // Uses whatever was set last, so actionObject and comment must be called before the action
        // runs; an unset field is null.
        return getObjectService().useCoupon(mCheckCode, mComment);
    }

    public CouponUsePresenter comment(String comment) {
        mComment = comment;
        return this;
    }

    @Override
    public CouponUsePresenter actionObject(UserCoupon object) {
        mCheckCode = object.getCheckCode();
        return (CouponUsePresenter) super.actionObject(object);
    }
}
