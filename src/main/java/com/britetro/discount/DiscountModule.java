/*
 * Supplies one DiscountService per app scope. It passes the service a provider of
 * RestAdapterBuilder, so a builder can be fetched later, and a ready CompanyService.
 */
package com.britetro.discount;

import com.britetro.company.CompanyService;
import com.britetro.network.RestAdapterBuilder;
import com.britetro.utility.AppScope;

import dagger.Provides;

import javax.inject.Provider;

@dagger.Module
public class DiscountModule {

    @Provides
    @AppScope
    public DiscountService provideDiscountService(
            Provider<RestAdapterBuilder>restAdapterBuilderProvider,
            CompanyService companyService){
        return new DiscountService(
                restAdapterBuilderProvider,
                companyService
        );
    }
}
