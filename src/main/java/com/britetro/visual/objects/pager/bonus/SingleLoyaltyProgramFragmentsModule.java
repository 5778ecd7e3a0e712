/*
 * Builds the detail Fragment for one loyalty object and contributes it to an Integer-keyed Dagger
 * map, where the key picks the kind: 1 coupon, 3 certificate, 4 gift, 18 subscription, and 5 and 9
 * a fragment taken from the app's NativeComponent. The title and data source given to the
 * constructor are shared by every provider. The four typed providers pack them with the injected
 * SmallDecorator into starter args and instantiate the fragment class by name. The other two build
 * a NativeModule through its WebBuilder and ask the resulting component for its nonNativeFragment.
 */
package com.britetro.visual.objects.pager.bonus;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.britetro.app.NativeComponent;
import com.britetro.app.NativeModule;
import com.britetro.app.BritetroApplication;
import com.britetro.qrolikobject.UserCertificate;
import com.britetro.qrolikobject.UserCoupon;
import com.britetro.qrolikobject.UserGift;
import com.britetro.qrolikobject.subscription.UserSubscription;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.base.SmallDecorator;
import com.britetro.visual.objects.objectinfo.certificate.UserCertificateFragment;
import com.britetro.visual.objects.objectinfo.coupon.UserCouponFragment;
import com.britetro.visual.objects.objectinfo.gift.UserGiftFragment;
import com.britetro.visual.objects.objectinfo.subscription.UserSubscriptionFragment;

import dagger.Provides;
import dagger.multibindings.IntKey;
import dagger.multibindings.IntoMap;

@dagger.Module
public class SingleLoyaltyProgramFragmentsModule {
    /**
     * Fixed at construction and handed unchanged to every fragment this module creates. The data
     * source is a raw ObjectDataSource, so its element type is never checked against the fragment
     * that receives it.
     */
    private String mTitle;
    private ObjectDataSource mDataSource;

    public SingleLoyaltyProgramFragmentsModule(String title, ObjectDataSource dataSource) {
        mTitle = title;
        mDataSource = dataSource;
    }

    protected String getTitle() {
        return mTitle;
    }

    /**
     * The IntKey is the map key consumers look up. Two Fragment providers with the same key in one
     * component are a duplicate binding, so a new kind needs an unused key.
     */
    @IntoMap
    @IntKey(1)
    @Provides
    public Fragment provideCouponFragment(Context context, SmallDecorator<UserCoupon> decoratorOptions) {
        Class<UserCouponFragment> fragmentClass = UserCouponFragment.class;
        // The starter args bundle the shared title and data source with the decorator. instantiate
        // then attaches that Bundle as the new fragment's arguments.
        Bundle args = UserCouponFragment.createStarterArgs(mTitle, mDataSource, decoratorOptions);
        return instantiate(context, fragmentClass, args);
    }

    @IntoMap
    @IntKey(3)
    @Provides
    public Fragment provideCertificateFragment(Context context, SmallDecorator<UserCertificate> decoratorOptions) {
        Class<UserCertificateFragment> fragmentClass = UserCertificateFragment.class;
        Bundle args = UserCertificateFragment.createStarterArgs(mTitle, mDataSource, decoratorOptions);
        return instantiate(context, fragmentClass, args);
    }

    @IntoMap
    @IntKey(4)
    @Provides
    public Fragment provideGiftFragment(Context context, SmallDecorator<UserGift> decoratorOptions) {
        Class<UserGiftFragment> fragmentClass = UserGiftFragment.class;
        Bundle args = UserGiftFragment.createStarterArgs(mTitle, mDataSource, decoratorOptions);
        return instantiate(context, fragmentClass, args);
    }

    @IntoMap
    @IntKey(18)
    @Provides
    public Fragment provideSubscriptionFragment(Context context, SmallDecorator<UserSubscription> decoratorOptions) {
        Class<UserSubscriptionFragment> fragmentClass = UserSubscriptionFragment.class;
        Bundle args = UserSubscriptionFragment.createStarterArgs(mTitle, mDataSource, decoratorOptions);
        return instantiate(context, fragmentClass, args);
    }

    /**
     * Fragment.instantiate creates the class reflectively from its name and sets args as its
     * arguments, so the class needs a public no-argument constructor. getCanonicalName returns
     * null for local or anonymous classes, so only named classes work here.
     */
    protected Fragment instantiate(Context context, Class fragmentClass, Bundle args) {
        return Fragment.instantiate(context, fragmentClass.getCanonicalName(), args);
    }

    @IntoMap
    @IntKey(5)
    @Provides
    public Fragment provideHtmlPageFragment(Context context) {
        // Keys 5 and 9 take the identical path, so both yield the same kind of fragment for this
        // data source. The Context serves only to reach the app component.
        return provideNonNativeFragment(context, mDataSource);
    }

    @IntoMap
    @IntKey(9)
    @Provides
    public Fragment provideFormFragment(Context context) {
        return provideNonNativeFragment(context, mDataSource);
    }

    private Fragment provideNonNativeFragment(Context context, ObjectDataSource dataSource) {
        // A new NativeComponent is built on every call, and WebBuilder gets null as its first
        // argument. The title comes through getTitle(), so a subclass overriding it changes the
        // title here but not in the typed providers, which read mTitle directly.
        NativeComponent component = BritetroApplication.getAppComponent(context)
                .nativeComponent(
                        new NativeModule.WebBuilder(null, dataSource)
                                .title(getTitle())
                                .build()
                );

        // The cast fails with ClassCastException if nonNativeFragment() yields anything other than
        // a support Fragment.
        return (Fragment) component.nonNativeFragment().get();
    }
}
