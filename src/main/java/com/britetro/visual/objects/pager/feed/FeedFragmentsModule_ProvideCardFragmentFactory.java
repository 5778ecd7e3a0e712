/*
 * Dagger factory behind FeedFragmentsModule.provideCardFragment. It keeps the module and a Context
 * provider; each get() takes a Context from the provider, calls the module method, and rejects a
 * null result with a NullPointerException. create() is a static shortcut for the constructor.
 */
package com.britetro.visual.objects.pager.feed;

import android.content.Context;
import android.support.v4.app.Fragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FeedFragmentsModule_ProvideCardFragmentFactory
        implements Factory<Fragment> {
    private final FeedFragmentsModule module;

    private final Provider<Context> contextProvider;

    public FeedFragmentsModule_ProvideCardFragmentFactory(
            FeedFragmentsModule module, Provider<Context> contextProvider) {
        // These asserts run only when assertions are enabled; otherwise null arguments are stored
        // without a check.
        assert module != null;
        this.module = module;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
    }

    @Override
    public Fragment get() {
        return Preconditions.checkNotNull(
                module.provideCardFragment(contextProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Fragment> create(
            FeedFragmentsModule module, Provider<Context> contextProvider) {
        return new FeedFragmentsModule_ProvideCardFragmentFactory(module, contextProvider);
    }
}
