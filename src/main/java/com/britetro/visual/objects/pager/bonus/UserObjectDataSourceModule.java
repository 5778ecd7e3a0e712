/*
 * Binds an ObjectDataSource for coupons, certificates, gifts and subscriptions, each narrowed to
 * the single user object id given to the constructor. Every provider receives the matching
 * injected data source and calls its from…Id method with that id. The same id therefore reaches
 * whichever of the four bindings is requested.
 */
package com.britetro.visual.objects.pager.bonus;

import com.britetro.qrolikobject.UserCertificate;
import com.britetro.qrolikobject.UserCoupon;
import com.britetro.qrolikobject.UserGift;
import com.britetro.qrolikobject.subscription.UserSubscription;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.objectinfo.certificate.CertificateDataSource;
import com.britetro.visual.objects.objectinfo.coupon.CouponDataSource;
import com.britetro.visual.objects.objectinfo.gift.GiftDataSource;
import com.britetro.visual.objects.objectinfo.subscription.SubscriptionDataSource;

import dagger.Provides;

@dagger.Module
public class UserObjectDataSourceModule {
    /**
     * Set once and never changed, so a component built with this module always resolves the same
     * object. Reaching a different object needs a new module instance.
     */
    private long mUserObjectId;

    public UserObjectDataSourceModule(long userObjectId) {
        mUserObjectId = userObjectId;
    }

    @Provides
    public ObjectDataSource<UserCoupon> provideCouponDataSource(CouponDataSource dataSource) {
        return dataSource.fromUserCouponId(mUserObjectId);
    }

    @Provides
    public ObjectDataSource<UserCertificate> provideCertificateDataSource(CertificateDataSource dataSource) {
        return dataSource.fromUserCertificateId(mUserObjectId);
    }

    @Provides
    public ObjectDataSource<UserGift> provideGiftDataSource(GiftDataSource dataSource) {
        return dataSource.fromUserGiftId(mUserObjectId);
    }

    @Provides
    public ObjectDataSource<UserSubscription> provideSubscriptionDataSource(SubscriptionDataSource dataSource) {
        return dataSource.fromUserSubscriptionId(mUserObjectId);
    }
}
