/*
 * Supplies the SmallDecorator objects used by the cashier screens, with one binding for each
 * object type: coupons, certificates, user gifts, company gifts and subscriptions. Four of the
 * five bindings wrap a cashier-action decorator and the matching object-info decorator in a
 * UserObjectSmallDecorator. The Gift binding is a single BuyAndIssueGiftSmallDecorator. The module
 * keeps no state, so each provider call builds new decorator objects. CashierFragmentsModule
 * consumes these bindings as the decorator argument of its fragment providers.
 */
package com.britetro.visual.objects.cashier;

import com.britetro.qrolikobject.Gift;
import com.britetro.qrolikobject.UserCertificate;
import com.britetro.qrolikobject.UserCoupon;
import com.britetro.qrolikobject.UserGift;
import com.britetro.qrolikobject.subscription.UserSubscription;
import com.britetro.visual.objects.base.SmallDecorator;
import com.britetro.visual.objects.cashier.certificate.UserCertificateDebitSmallDecorator;
import com.britetro.visual.objects.cashier.coupon.UserCouponUseSmallDecorator;
import com.britetro.visual.objects.cashier.gift.BuyAndIssueGiftSmallDecorator;
import com.britetro.visual.objects.cashier.gift.UserGiftActivateReturnSmallDecorator;
import com.britetro.visual.objects.cashier.subscription.UserSubscriptionUseSmallDecorator;
import com.britetro.visual.objects.objectinfo.certificate.CertificateSmallDecorator;
import com.britetro.visual.objects.objectinfo.coupon.CouponSmallDecorator;
import com.britetro.visual.objects.objectinfo.decorator.UserObjectSmallDecorator;
import com.britetro.visual.objects.objectinfo.gift.GiftSmallDecorator;
import com.britetro.visual.objects.objectinfo.subscription.SubscriptionSmallDecorator;

import dagger.Provides;

@dagger.Module
public class CashierDecoratorsModule {
    @Provides
    public SmallDecorator<UserCoupon> provideCouponDecoratorOptions() {
        // The action decorator is passed first and the info decorator second; the other wrapped
        // bindings keep the same argument order.
        return new UserObjectSmallDecorator<>(new UserCouponUseSmallDecorator(),
                new CouponSmallDecorator());
    }

    @Provides
    public SmallDecorator<UserCertificate> provideCertificateDecoratorOptions() {
        return new UserObjectSmallDecorator<>(new UserCertificateDebitSmallDecorator(),
                new CertificateSmallDecorator());
    }

    @Provides
    public SmallDecorator<UserGift> provideGiftDecoratorOptions() {
        return new UserObjectSmallDecorator<>(new UserGiftActivateReturnSmallDecorator(),
                new GiftSmallDecorator());
    }

    /**
     * Gift gets no user-object wrapper: the buy-and-issue decorator is bound directly and reaches
     * the company gift fragment.
     */
    @Provides
    public SmallDecorator<Gift> provideGiftBuyIssueDecoratorOptions() {
        return new BuyAndIssueGiftSmallDecorator();
    }

    @Provides
    public SmallDecorator<UserSubscription> provideSubscriptionDecoratorOptions() {
        return new UserObjectSmallDecorator<>(new UserSubscriptionUseSmallDecorator(),
                new SubscriptionSmallDecorator());
    }
}
