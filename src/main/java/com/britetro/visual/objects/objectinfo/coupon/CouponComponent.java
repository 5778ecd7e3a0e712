/*
 * Dagger subcomponent built with CouponModule that fills the presenter field of a
 * UserCouponFragment through inject and also exposes that module's CouponPresenter for direct
 * lookup.
 */
package com.britetro.visual.objects.objectinfo.coupon;

import com.britetro.qrolikobject.UserCoupon;
import com.britetro.visual.objects.objectinfo.CompanyObjectDecorator;
import com.britetro.visual.objects.objectinfo.ObjectComponent;

import dagger.Subcomponent;

@Subcomponent(modules = CouponModule.class)
public interface CouponComponent extends ObjectComponent<UserCoupon, CouponPresenter,
        CompanyObjectDecorator<UserCoupon>> {

    void inject(UserCouponFragment userCouponFragment);

    CouponPresenter presenter();
}
