/*
 * Dagger module for coupon screens. The constructor requires a CompanyObjectDataSource, which is
 * why getDataSource() can be cast back to one when an unscoped CouponPresenter is built on each
 * request.
 */
package com.britetro.visual.objects.objectinfo.coupon;

import com.britetro.qrolikobject.UserCoupon;
import com.britetro.visual.objects.objectinfo.CompanyObjectDataSource;
import com.britetro.visual.objects.objectinfo.ObjectModule;

import dagger.Module;
import dagger.Provides;

@Module
public class CouponModule extends ObjectModule<UserCoupon> {

    public CouponModule(CompanyObjectDataSource<UserCoupon> dataSource) {
        super(dataSource);
    }

    @Provides
    public CouponPresenter providePresenter() {
        return new CouponPresenter((CompanyObjectDataSource)getDataSource());
    }
}
