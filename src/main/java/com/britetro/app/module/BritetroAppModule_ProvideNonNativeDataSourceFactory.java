/*
 * Dagger factory for the NonNativeDataSource binding. It calls the package-private
 * provideNonNativeDataSource on each get, which builds a new object per call, and throws
 * NullPointerException if the result is null.
 */
package com.britetro.app.module;

import com.britetro.visual.objects.objectinfo.nonnative.NonNativeDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BritetroAppModule_ProvideNonNativeDataSourceFactory implements Factory<NonNativeDataSource> {
  private final BritetroAppModule module;

  public BritetroAppModule_ProvideNonNativeDataSourceFactory(BritetroAppModule module) {
    // Checked only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public NonNativeDataSource get() {
    return Preconditions.checkNotNull(
        module.provideNonNativeDataSource(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NonNativeDataSource> create(BritetroAppModule module) {
    return new BritetroAppModule_ProvideNonNativeDataSourceFactory(module);
  }
}
