/*
 * Supplies CompanyService instances for injection: the constructor asserts and stores the
 * RestAdapterBuilder provider, get() builds a new CompanyService around it on every call, and
 * create() wraps a provider into this factory.
 */
package com.britetro.company;

import com.britetro.network.RestAdapterBuilder;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CompanyService_Factory implements Factory<CompanyService> {
  private final Provider<RestAdapterBuilder> lazyProvider;

  public CompanyService_Factory(Provider<RestAdapterBuilder> lazyProvider) {  
    assert lazyProvider != null;
    this.lazyProvider = lazyProvider;
  }

  @Override
  public CompanyService get() {  
    return new CompanyService(lazyProvider);
  }

  public static Factory<CompanyService> create(Provider<RestAdapterBuilder> lazyProvider) {  
    return new CompanyService_Factory(lazyProvider);
  }
}
