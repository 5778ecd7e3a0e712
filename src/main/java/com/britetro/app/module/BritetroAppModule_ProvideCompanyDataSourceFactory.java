/*
 * Dagger factory for the CompanyDataSource binding. It calls the package-private
 * provideCompanyDataSource on each get and throws NullPointerException if that method returns
 * null.
 */
package com.britetro.app.module;

import com.britetro.visual.objects.objectinfo.company.CompanyDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BritetroAppModule_ProvideCompanyDataSourceFactory implements Factory<CompanyDataSource> {
  private final BritetroAppModule module;

  public BritetroAppModule_ProvideCompanyDataSourceFactory(BritetroAppModule module) {
    // Enforced only with assertions enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public CompanyDataSource get() {
    return Preconditions.checkNotNull(
        module.provideCompanyDataSource(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CompanyDataSource> create(BritetroAppModule module) {
    return new BritetroAppModule_ProvideCompanyDataSourceFactory(module);
  }
}
