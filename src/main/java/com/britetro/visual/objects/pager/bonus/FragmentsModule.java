/*
 * Dagger module that fills an int-keyed map of detail fragments, one entry per provider method.
 * Each provider turns the injected ObjectDataSource into a CompanyObjectDataSource and packs it
 * into starter args together with the title given at construction and the decorator. It then
 * creates the fragment through instantiate. The title is fixed for each module instance, so a
 * different title needs a new module.
 */
package com.britetro.visual.objects.pager.bonus;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.britetro.qrolikobject.UserCertificate;
import com.britetro.qrolikobject.UserCoupon;
import com.britetro.qrolikobject.UserGift;
import com.britetro.qrolikobject.subscription.UserSubscription;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.base.SmallDecorator;
import com.britetro.visual.objects.objectinfo.CompanyObjectDataSource;
import com.britetro.visual.objects.objectinfo.certificate.UserCertificateFragment;
import com.britetro.visual.objects.objectinfo.coupon.UserCouponFragment;
import com.britetro.visual.objects.objectinfo.gift.UserGiftFragment;
import com.britetro.visual.objects.objectinfo.subscription.UserSubscriptionFragment;

import dagger.Provides;
import dagger.multibindings.IntKey;
import dagger.multibindings.IntoMap;

@dagger.Module
public class FragmentsModule {

    private String mTitle;

    public FragmentsModule(String title) {
        mTitle = title;
    }

    protected String getTitle() {
        return mTitle;
    }

    /**
     * Each call builds a new fragment with new args; the module keeps nothing between calls.
     */
    @Provides
    @IntoMap
    @IntKey(1)
    public Fragment provideCouponFragment(Context context, ObjectDataSource<UserCoupon> dataSource, SmallDecorator<UserCoupon> decoratorOptions) {
        Bundle args = UserCouponFragment.createStarterArgs(mTitle, CompanyObjectDataSource.fromObjectDataSource(dataSource), decoratorOptions);
        return instantiate(context, UserCouponFragment.class, args);
    }

    @Provides
    @IntoMap
    @IntKey(3)
    public Fragment provideCertificateFragment(Context context, ObjectDataSource<UserCertificate> dataSource, SmallDecorator<UserCertificate> decoratorOptions) {
        Bundle args = UserCertificateFragment.createStarterArgs(mTitle, CompanyObjectDataSource.fromObjectDataSource(dataSource), decoratorOptions);
        return instantiate(context, UserCertificateFragment.class, args);
    }

    @Provides
    @IntoMap
    @IntKey(4)
    public Fragment provideGiftFragment(Context context, ObjectDataSource<UserGift> dataSource, SmallDecorator<UserGift> decoratorOptions) {
        Bundle args = UserGiftFragment.createStarterArgs(mTitle, CompanyObjectDataSource.fromObjectDataSource(dataSource), decoratorOptions);
        return instantiate(context, UserGiftFragment.class, args);
    }

    @Provides
    @IntoMap
    @IntKey(18)
    public Fragment provideSubscriptionFragment(Context context, ObjectDataSource<UserSubscription> dataSource, SmallDecorator<UserSubscription> decoratorOptions) {
        Bundle args = UserSubscriptionFragment.createStarterArgs(mTitle, CompanyObjectDataSource.fromObjectDataSource(dataSource), decoratorOptions);
        return instantiate(context, UserSubscriptionFragment.class, args);
    }

    /**
     * Fragment.instantiate creates the fragment by class name through its no-argument constructor
     * and sets args as its arguments. Every provider here goes through this one overridable
     * method.
     */
    protected Fragment instantiate(Context context, Class fragmentClass, Bundle args) {
        return Fragment.instantiate(context, fragmentClass.getCanonicalName(), args);
    }

}
