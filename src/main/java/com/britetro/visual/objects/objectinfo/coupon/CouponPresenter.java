/*
 * Specializes the company-object presenter for user coupons shown with a CompanyObjectDecorator,
 * taking a CompanyObjectDataSource and passing it unchanged to the parent class.
 */
package com.britetro.visual.objects.objectinfo.coupon;

import com.britetro.qrolikobject.UserCoupon;
import com.britetro.visual.objects.objectinfo.CompanyObjectDataSource;
import com.britetro.visual.objects.objectinfo.CompanyObjectDecorator;
import com.britetro.visual.objects.objectinfo.CompanyObjectPresenter;

public class CouponPresenter
        extends CompanyObjectPresenter<UserCoupon, CompanyObjectDecorator<UserCoupon>> {

    public CouponPresenter(CompanyObjectDataSource<UserCoupon> dataSource) {
        super(dataSource);
    }
}
