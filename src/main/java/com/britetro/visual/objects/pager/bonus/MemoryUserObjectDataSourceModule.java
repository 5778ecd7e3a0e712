/*
 * Dagger module that turns one in-memory UserObject into typed ObjectDataSource bindings for five
 * kinds: non-native objects, coupons, certificates, gifts and subscriptions. Each @Provides method
 * receives the kind-specific data source class from the graph and asks it for a variant backed by
 * the stored object. As a result, all five bindings read from the same UserObject instance given
 * to the constructor. Nothing is cached; each injection calls the adapter method again.
 */
package com.britetro.visual.objects.pager.bonus;

import android.support.annotation.NonNull;

import com.britetro.qrolikobject.NonNativeObject;
import com.britetro.qrolikobject.UserCertificate;
import com.britetro.qrolikobject.UserCoupon;
import com.britetro.qrolikobject.UserGift;
import com.britetro.qrolikobject.UserObject;
import com.britetro.qrolikobject.subscription.UserSubscription;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.objectinfo.certificate.CertificateDataSource;
import com.britetro.visual.objects.objectinfo.coupon.CouponDataSource;
import com.britetro.visual.objects.objectinfo.gift.GiftDataSource;
import com.britetro.visual.objects.objectinfo.nonnative.NonNativeDataSource;
import com.britetro.visual.objects.objectinfo.subscription.SubscriptionDataSource;

import dagger.Provides;

@dagger.Module
public class MemoryUserObjectDataSourceModule {

    /**
     * Assigned only in the constructor and shared by every provider method below.
     */
    private UserObject mUserObject;

    public MemoryUserObjectDataSourceModule(@NonNull UserObject userObject) {
        mUserObject = userObject;
    }

    /**
     * Delegates to fromMemory, so the NonNativeObject binding reads the stored object rather than
     * any other source.
     */
    @Provides public ObjectDataSource<NonNativeObject> provideHtmlPageDatSource(NonNativeDataSource dataSource) {
        return dataSource.fromMemory(mUserObject);
    }

    @Provides public ObjectDataSource<UserCoupon> provideCouponDataSource(CouponDataSource dataSource) {
        return dataSource.userCouponFromMemory(mUserObject);
    }

    @Provides public ObjectDataSource<UserCertificate> provideCertificateDataSource(CertificateDataSource dataSource) {
        return dataSource.userCertificateFromMemory(mUserObject);
    }

    @Provides public ObjectDataSource<UserGift> provideGiftDataSource(GiftDataSource dataSource) {
        return dataSource.userGiftFromMemory(mUserObject);
    }

    @Provides public ObjectDataSource<UserSubscription> provideSubscriptionDataSource(SubscriptionDataSource dataSource) {
        return dataSource.userSubscriptionFromMemory(mUserObject);
    }
}
