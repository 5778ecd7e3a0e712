/*
 * Dagger module that supplies one SmallDecorator per object type for injection. For the user-owned
 * types (html pages, forms, coupons, certificates, gifts, subscriptions), it wraps a user-specific
 * decorator and the matching general decorator in a UserObjectSmallDecorator. Goods and discounts
 * get a single decorator. No method is scoped and the module holds no state, so each request
 * builds new decorator instances.
 */
package com.britetro.visual.objects.pager;

import com.britetro.discount.Discount;
import com.britetro.qrolikobject.Good;
import com.britetro.qrolikobject.UserCertificate;
import com.britetro.qrolikobject.UserCoupon;
import com.britetro.qrolikobject.UserForm;
import com.britetro.qrolikobject.UserGift;
import com.britetro.qrolikobject.UserHtmlPage;
import com.britetro.qrolikobject.subscription.UserSubscription;
import com.britetro.visual.objects.base.SmallDecorator;
import com.britetro.visual.objects.objectinfo.certificate.CertificateSmallDecorator;
import com.britetro.visual.objects.objectinfo.certificate.UserCertificateSmallDecorator;
import com.britetro.visual.objects.objectinfo.coupon.CouponSmallDecorator;
import com.britetro.visual.objects.objectinfo.coupon.UserCouponSmallDecorator;
import com.britetro.visual.objects.objectinfo.decorator.UserObjectSmallDecorator;
import com.britetro.visual.objects.objectinfo.form.FormSmallDecorator;
import com.britetro.visual.objects.objectinfo.form.UserFormSmallDecorator;
import com.britetro.visual.objects.objectinfo.gift.GiftSmallDecorator;
import com.britetro.visual.objects.objectinfo.gift.UserGiftSmallDecorator;
import com.britetro.visual.objects.objectinfo.good.GoodSmallDecorator;
import com.britetro.visual.objects.objectinfo.htmlpage.HtmlPageSmallDecorator;
import com.britetro.visual.objects.objectinfo.htmlpage.UserHtmlPageSmallDecorator;
import com.britetro.visual.objects.objectinfo.subscription.SubscriptionSmallDecorator;
import com.britetro.visual.objects.objectinfo.subscription.UserSubscriptionSmallDecorator;
import com.britetro.visual.objects.pager.discount.DiscountSmallDecorator;

import dagger.Provides;

@dagger.Module
public class DecoratorOptionsModule {

    @Provides
    public SmallDecorator<UserHtmlPage> provideHtmlPageDecorator() {
        // The user-specific decorator goes first and the general one second, the same order every
        // wrapped provider in this module uses.
        return new UserObjectSmallDecorator<>(
                new UserHtmlPageSmallDecorator(),
                new HtmlPageSmallDecorator());
    }

    @Provides
    public SmallDecorator<UserForm> provideFormSmallDecorator() {
        return new UserObjectSmallDecorator<>(
                new UserFormSmallDecorator(),
                new FormSmallDecorator());}

    @Provides
    public SmallDecorator<UserCoupon> provideCouponDecoratorGroup() {
        return new UserObjectSmallDecorator<>(
                new UserCouponSmallDecorator(),
                new CouponSmallDecorator());
    }

    @Provides
    public SmallDecorator<Good> provideGoodDecoratorGroup() {
        // Goods have no user-specific variant, so the plain decorator is provided directly.
        return new GoodSmallDecorator();
    }

    @Provides
    public SmallDecorator<UserCertificate> provideCertificateDecoratorGroup() {
        // Each call builds both certificate decorators anew, so injected instances are never
        // shared between consumers.
        return new UserObjectSmallDecorator<>(
                new UserCertificateSmallDecorator(),
                new CertificateSmallDecorator());
    }

    @Provides
    public SmallDecorator<UserGift> provideGiftDecoratorGroup() {
        return new UserObjectSmallDecorator<>(
                new UserGiftSmallDecorator(),
                new GiftSmallDecorator());
    }

    @Provides
    public SmallDecorator<UserSubscription> provideSubscriptionDecoratorGroup() {
        return new UserObjectSmallDecorator<>(
                new UserSubscriptionSmallDecorator(),
                new SubscriptionSmallDecorator());
    }

    @Provides
    public SmallDecorator<Discount> provideDiscountDecoratorGroup() {
        // Discounts, like goods, use a single decorator, here from the discount package.
        return new DiscountSmallDecorator();
    }
}
