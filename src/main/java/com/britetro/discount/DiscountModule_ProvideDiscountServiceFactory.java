/*
 * Produces a DiscountService by calling DiscountModule.provideDiscountService. On each get it
 * resolves CompanyService from its provider but passes the RestAdapterBuilder provider through
 * unresolved.
 */
package com.britetro.discount;

import com.britetro.company.CompanyService;
import com.britetro.network.RestAdapterBuilder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DiscountModule_ProvideDiscountServiceFactory implements Factory<DiscountService> {
  private final DiscountModule module;
  private final Provider<RestAdapterBuilder> restAdapterBuilderProvider;
  private final Provider<CompanyService> companyServiceProvider;

  public DiscountModule_ProvideDiscountServiceFactory(
      DiscountModule module,
      Provider<RestAdapterBuilder> restAdapterBuilderProvider,
      Provider<CompanyService> companyServiceProvider) {
    // These checks run only when the JVM has assertions enabled; otherwise null arguments are
    // stored without complaint.
    assert module != null;
    this.module = module;
    assert restAdapterBuilderProvider != null;
    this.restAdapterBuilderProvider = restAdapterBuilderProvider;
    assert companyServiceProvider != null;
    this.companyServiceProvider = companyServiceProvider;
  }

  @Override
  public DiscountService get() {  
    // A null result from the module throws NullPointerException with this message instead of being
    // returned.
    return Preconditions.checkNotNull(
        module.provideDiscountService(restAdapterBuilderProvider, companyServiceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static shorthand for the constructor, with the same arguments.
   */
  public static Factory<DiscountService> create(
      DiscountModule module,
      Provider<RestAdapterBuilder> restAdapterBuilderProvider,
      Provider<CompanyService> companyServiceProvider) {  
    return new DiscountModule_ProvideDiscountServiceFactory(
        module, restAdapterBuilderProvider, companyServiceProvider);
  }
}
