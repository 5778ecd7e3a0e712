/*
 * Yields the subscription Fragment by calling the module's provideSubscriptionFragment with a
 * Context, a UserSubscription data source and a decorator. Each of these is taken from its
 * provider at the moment get() runs. No instance is kept between calls, so repeated get() calls
 * rerun all three providers and the module method. The non-null rule is enforced here: a null
 * return raises NullPointerException with the message below.
 */
package com.britetro.visual.objects.pager.bonus;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.britetro.qrolikobject.subscription.UserSubscription;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.base.SmallDecorator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FragmentsModule_ProvideSubscriptionFragmentFactory implements Factory<Fragment> {
    private final FragmentsModule module;

    private final Provider<Context> contextProvider;

    private final Provider<ObjectDataSource<UserSubscription>> dataSourceProvider;

    private final Provider<SmallDecorator<UserSubscription>> decoratorOptionsProvider;

    public FragmentsModule_ProvideSubscriptionFragmentFactory(
            FragmentsModule module,
            Provider<Context> contextProvider,
            Provider<ObjectDataSource<UserSubscription>> dataSourceProvider,
            Provider<SmallDecorator<UserSubscription>> decoratorOptionsProvider) {
        // These checks rely on Java assertions, which are off unless enabled at runtime, so with
        // assertions disabled they guard nothing.
        assert module != null;
        this.module = module;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
        assert dataSourceProvider != null;
        this.dataSourceProvider = dataSourceProvider;
        assert decoratorOptionsProvider != null;
        this.decoratorOptionsProvider = decoratorOptionsProvider;
    }

    @Override
    public Fragment get() {
        // Providers are called in argument order: context, data source, then decorator; any
        // exception from one stops the later ones.
        return Preconditions.checkNotNull(
                module.provideSubscriptionFragment(
                        contextProvider.get(), dataSourceProvider.get(), decoratorOptionsProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Convenience creator identical in effect to the public constructor.
     */
    public static Factory<Fragment> create(
            FragmentsModule module,
            Provider<Context> contextProvider,
            Provider<ObjectDataSource<UserSubscription>> dataSourceProvider,
            Provider<SmallDecorator<UserSubscription>> decoratorOptionsProvider) {
        return new FragmentsModule_ProvideSubscriptionFragmentFactory(
                module, contextProvider, dataSourceProvider, decoratorOptionsProvider);
    }
}
