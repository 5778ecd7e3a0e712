/*
 * Dagger module that supplies application-wide objects: the application as Context, the Network
 * and RestAdapterBuilder taken from the application's network component, managers built from
 * injected dependencies, and data-source implementations. Bindings marked AppScope are kept once
 * per component. provideRestAdapterBuilder is unscoped, so each request calls the network
 * component again.
 */
package com.britetro.app.module;

import android.content.Context;

import com.britetro.app.BritetroApplication;
import com.britetro.authorization.Authorization;
import com.britetro.location.UserLocationManager;
import com.britetro.network.Network;
import com.britetro.network.RestAdapterBuilder;
import com.britetro.utility.AppScope;
import com.britetro.visual.help.HelpManager;
import com.britetro.visual.objects.objectinfo.card.CardDataSource;
import com.britetro.visual.objects.objectinfo.certificate.CertificateDataSource;
import com.britetro.visual.objects.objectinfo.company.CompanyDataSource;
import com.britetro.visual.objects.objectinfo.coupon.CouponDataSource;
import com.britetro.visual.objects.objectinfo.discount.DiscountDataSource;
import com.britetro.visual.objects.objectinfo.feed.FeedDataSource;
import com.britetro.visual.objects.objectinfo.gift.GiftDataSource;
import com.britetro.visual.objects.objectinfo.nonnative.NonNativeDataSource;
import com.britetro.visual.objects.objectinfo.subscription.SubscriptionDataSource;
import com.britetro.visual.objects.pager.bonus.UserObjectsPagerSource;

import dagger.Provides;

@dagger.Module
public class BritetroAppModule {
    /**
     * Its network component must already be built before network or rest-adapter bindings are
     * requested; BritetroApplication builds it before creating this module.
     */
    private final BritetroApplication mApplication;

    public BritetroAppModule(BritetroApplication application){
        mApplication = application;
    }

    @AppScope
    @Provides
    public Context provideApplicationContext(){
        // Context consumers therefore receive the application object, which lives as long as the
        // process.
        return mApplication;
    }

    @AppScope
    @Provides
    public Network provideNetwork(){
        // Reads the Network from the application's network component instead of constructing one,
        // so both components use what that component supplies.
        return mApplication.networkComponent().network();
    }

    @AppScope
    @Provides
    public UserLocationManager provideLocationManager(Context context, Network network, Authorization authorization){
        return new UserLocationManager(context, network, authorization);
    }

    @AppScope
    @Provides
    public HelpManager provideHelpManager(Context context){
        return new HelpManager(context);
    }

    @Provides
    public RestAdapterBuilder provideRestAdapterBuilder(){
        // Without a scope, each injection repeats this lookup.
        return mApplication.networkComponent().restAdapterBuilder();
    }

    /**
     * Each data source binding is AppScope and hands out a concrete Britetro implementation of its
     * interface.
     */
    @AppScope
    @Provides
    public CouponDataSource provideCouponDataSource(){
        return new BritetroCouponDataSource();
    }

    @AppScope
    @Provides
    public GiftDataSource provideGiftDataSource(){
        return new BritetroGiftDataSource();
    }

    @AppScope
    @Provides
    public CertificateDataSource provideCertificateDataSource(){
        return new BritetroCertificateDataSource();
    }

    @AppScope
    @Provides
    public SubscriptionDataSource provideSubscriptionDataSource(){
        return new BritetroSubscriptionDataSource();
    }

    @AppScope
    @Provides
    public CardDataSource provideCardDataSource(){
        return new BritetroCardDataSource();
    }

    @AppScope
    @Provides
    public DiscountDataSource provideDiscountDataSource(){
        return new BritetroDiscountDataSource();
    }

    @AppScope
    @Provides
    public FeedDataSource provideFeedDataSource(){
        return new BritetroFeedDataSource();
    }

    @AppScope
    @Provides
    CompanyDataSource provideCompanyDataSource(){
        // Package-private provide methods remain callable by the factories in this package.
        return new BritetroCompanyDataSource();
    }

    @AppScope
    @Provides
    UserObjectsPagerSource provideUserObjectPagerSource(){
        return new BritetroUserObjectPagerSource();
    }

    @AppScope
    @Provides
    NonNativeDataSource provideNonNativeDataSource(){
        return new BritetroNonNativeDataSource();
    }
}
