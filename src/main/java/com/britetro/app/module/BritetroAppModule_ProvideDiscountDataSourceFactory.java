/*
 * Dagger factory for the DiscountDataSource binding. Each get delegates to
 * provideDiscountDataSource, which constructs a new object every time, and a null result throws
 * NullPointerException.
 */
package com.britetro.app.module;

import com.britetro.visual.objects.objectinfo.discount.DiscountDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BritetroAppModule_ProvideDiscountDataSourceFactory implements Factory<DiscountDataSource> {
  private final BritetroAppModule module;

  public BritetroAppModule_ProvideDiscountDataSourceFactory(BritetroAppModule module) {
    // Checked only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public DiscountDataSource get() {
    return Preconditions.checkNotNull(
        module.provideDiscountDataSource(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DiscountDataSource> create(BritetroAppModule module) {
    return new BritetroAppModule_ProvideDiscountDataSourceFactory(module);
  }
}
