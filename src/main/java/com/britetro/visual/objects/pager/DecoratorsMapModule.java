/*
 * Puts four decorators into one Dagger map keyed by the integers 1, 3, 4 and 18, so a caller can
 * pick a decorator by key. Each method returns its typed argument unchanged and widens it to
 * SmallDecorator<? extends UserObject>, so all four fit one value type.
 */
package com.britetro.visual.objects.pager;

import com.britetro.qrolikobject.UserCertificate;
import com.britetro.qrolikobject.UserCoupon;
import com.britetro.qrolikobject.UserGift;
import com.britetro.qrolikobject.UserObject;
import com.britetro.qrolikobject.subscription.UserSubscription;
import com.britetro.visual.objects.base.SmallDecorator;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntKey;
import dagger.multibindings.IntoMap;

@Module
public class DecoratorsMapModule {

    public DecoratorsMapModule() {
    }

    @Provides
    @IntoMap
    @IntKey(1)
    public SmallDecorator<? extends UserObject> provideCouponDecoratorOptions(SmallDecorator<UserCoupon> COUPON) {
        return COUPON;
    }

    @Provides
    @IntoMap
    @IntKey(3)
    public SmallDecorator<? extends UserObject> provideCertificateDecoratorOptions(SmallDecorator<UserCertificate> CERT) {
        return CERT;
    }

    @Provides
    @IntoMap
    @IntKey(4)
    public SmallDecorator<? extends UserObject> provideGiftDecoratorOptions(SmallDecorator<UserGift> GIFT) {
        return GIFT;
    }

    /**
     * Key 18 holds the subscription decorator; no other method here uses 18, and Dagger rejects
     * two entries with the same key in one map.
     */
    @Provides
    @IntoMap
    @IntKey(18)
    public SmallDecorator<? extends UserObject> provideSubscriptionDecoratorOptions(SmallDecorator<UserSubscription> SUBSCRIPTION) {
        return SUBSCRIPTION;
    }

}
