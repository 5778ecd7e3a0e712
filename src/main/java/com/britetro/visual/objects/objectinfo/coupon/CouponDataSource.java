/*
 * Abstract factory of coupon data sources for three starting points: a check code, a user coupon
 * id, or a user object already held in memory.
 */
package com.britetro.visual.objects.objectinfo.coupon;

import com.britetro.qrolikobject.UserCoupon;
import com.britetro.qrolikobject.UserObject;
import com.britetro.visual.objects.base.ObjectDataSource;

public abstract class CouponDataSource {

    public abstract ObjectDataSource<UserCoupon> fromCheckCode(String code);

    public abstract ObjectDataSource<UserCoupon> fromUserCouponId(long userCouponId);

    public abstract ObjectDataSource<UserCoupon> userCouponFromMemory(UserObject object);
}
