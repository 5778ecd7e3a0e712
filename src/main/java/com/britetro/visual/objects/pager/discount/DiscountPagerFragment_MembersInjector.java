/*
 * Fills DiscountPagerFragment's discount data source field from a provider. The field can be set
 * through injectMembers on an instance or through the static helper, which takes the provider
 * directly.
 */
package com.britetro.visual.objects.pager.discount;

import com.britetro.visual.objects.objectinfo.discount.DiscountDataSource;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DiscountPagerFragment_MembersInjector
        implements MembersInjector<DiscountPagerFragment> {
    private final Provider<DiscountDataSource> mDiscountDataSourceProvider;

    public DiscountPagerFragment_MembersInjector(
            Provider<DiscountDataSource> mDiscountDataSourceProvider) {
        // This check runs only when Java assertions are enabled; otherwise a null provider is
        // stored and fails later, in injectMembers.
        assert mDiscountDataSourceProvider != null;
        this.mDiscountDataSourceProvider = mDiscountDataSourceProvider;
    }

    public static MembersInjector<DiscountPagerFragment> create(
            Provider<DiscountDataSource> mDiscountDataSourceProvider) {
        return new DiscountPagerFragment_MembersInjector(mDiscountDataSourceProvider);
    }

    @Override
    public void injectMembers(DiscountPagerFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The provider is queried again on every injection, so whether fragments share one data
        // source depends on how that provider is bound.
        instance.mDiscountDataSource = mDiscountDataSourceProvider.get();
    }

    /**
     * Unlike injectMembers, this helper does not check for a null instance before assigning the
     * field.
     */
    public static void injectMDiscountDataSource(
            DiscountPagerFragment instance, Provider<DiscountDataSource> mDiscountDataSourceProvider) {
        instance.mDiscountDataSource = mDiscountDataSourceProvider.get();
    }
}
