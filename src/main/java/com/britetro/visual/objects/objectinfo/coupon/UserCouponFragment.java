/*
 * Fragment for a single user coupon that gets its CouponPresenter through Dagger.
 * injectFragmentComponents builds a CouponComponent around the fragment's data source and injects
 * mPresenter, which getPresenter returns. The field stays null until that injection runs.
 */
package com.britetro.visual.objects.objectinfo.coupon;

import com.britetro.qrolikobject.Coupon;
import com.britetro.qrolikobject.UserCoupon;
import com.britetro.visual.objects.objectinfo.CompanyObjectDecorator;
import com.britetro.visual.objects.objectinfo.UserObjectFragment;

import javax.inject.Inject;

public class UserCouponFragment
        extends UserObjectFragment<CouponPresenter, CompanyObjectDecorator<UserCoupon>,
                UserCoupon, Coupon> {

    @Inject
    CouponPresenter mPresenter;

    @Override
    public CouponPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    protected void injectFragmentComponents() {
        CouponComponent couponComponent = getAppComponent().couponComponent(new CouponModule
                (getDataSource()));
        couponComponent.inject(this);
    }
}
