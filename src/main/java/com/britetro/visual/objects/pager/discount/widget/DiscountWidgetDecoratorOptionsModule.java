/*
 * Puts one CompanyWidgetSmallDecorator per integer key into a map, which the list fragment reads
 * with a widget's getObjectType(). Each entry wraps a small decorator for one kind of object, and
 * keys 8 and 9 both wrap a CompanyObjectSmallDecorator. A widget whose type has no key here gets
 * null from the map.
 */
package com.britetro.visual.objects.pager.discount.widget;

import com.britetro.qrolikobject.CompanyObject;
import com.britetro.visual.objects.objectinfo.certificate.CertificateSmallDecorator;
import com.britetro.visual.objects.objectinfo.coupon.CouponSmallDecorator;
import com.britetro.visual.objects.objectinfo.decorator.CompanyObjectSmallDecorator;
import com.britetro.visual.objects.objectinfo.decorator.CompanyWidgetSmallDecorator;
import com.britetro.visual.objects.objectinfo.decorator.GoodWidgetSmallDecorator;
import com.britetro.visual.objects.objectinfo.gift.GiftSmallDecorator;
import com.britetro.visual.objects.objectinfo.subscription.SubscriptionSmallDecorator;

import dagger.Provides;
import dagger.multibindings.IntKey;
import dagger.multibindings.IntoMap;

@dagger.Module
public class DiscountWidgetDecoratorOptionsModule {

    /**
     * None of these methods has a scope annotation, so each request for the map calls them again
     * and builds new decorators.
     */
    @Provides@IntoMap
    @IntKey(1)
    public CompanyWidgetSmallDecorator<CompanyObject> provideCouponDecoratorOptions(){
        // The raw cast lets a wrapper around a narrower decorator sit in a map typed for
        // CompanyObject, which drops the compile-time generic check.
        return (CompanyWidgetSmallDecorator) new CompanyWidgetSmallDecorator<>(new CouponSmallDecorator());
    }

    @Provides@IntoMap
    @IntKey(2)
    public CompanyWidgetSmallDecorator<CompanyObject> provideGoodDecoratorOptions(){
        return (CompanyWidgetSmallDecorator) new CompanyWidgetSmallDecorator<>(new GoodWidgetSmallDecorator());
    }

    @Provides@IntoMap
    @IntKey(3)
    public CompanyWidgetSmallDecorator<CompanyObject> provideCertificateDecoratorOptions(){
        return (CompanyWidgetSmallDecorator) new CompanyWidgetSmallDecorator<>(new CertificateSmallDecorator());
    }

    @Provides@IntoMap
    @IntKey(4)
    public CompanyWidgetSmallDecorator<CompanyObject> provideGiftDecoratorOptions(){
        return (CompanyWidgetSmallDecorator) new CompanyWidgetSmallDecorator<>(new GiftSmallDecorator());
    }

    @Provides@IntoMap
    @IntKey(18)
    public CompanyWidgetSmallDecorator<CompanyObject> provideSubscriptionDecoratorOptions(){
        return (CompanyWidgetSmallDecorator) new CompanyWidgetSmallDecorator<>(new SubscriptionSmallDecorator());
    }

    /**
     * This method and the next need no raw cast, because the wrapped decorator already fits
     * CompanyObject.
     */
    @Provides@IntoMap
    @IntKey(8)
    public CompanyWidgetSmallDecorator<CompanyObject> provideCardSmallDecorator(){
        return new CompanyWidgetSmallDecorator<>(new CompanyObjectSmallDecorator());
    }

    @Provides@IntoMap
    @IntKey(9)
    public CompanyWidgetSmallDecorator<CompanyObject> provideFormSmallDecorator(){
        // Uses the same wrapper type as key 8, but as a separate instance.
        return new CompanyWidgetSmallDecorator<>(new CompanyObjectSmallDecorator());
    }

}
