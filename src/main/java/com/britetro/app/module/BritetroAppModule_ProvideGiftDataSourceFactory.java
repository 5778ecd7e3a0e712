/*
 * Dagger factory for the GiftDataSource binding. Each get calls provideGiftDataSource, which
 * creates a new object per call, and a null result throws NullPointerException.
 */
package com.britetro.app.module;

import com.britetro.visual.objects.objectinfo.gift.GiftDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BritetroAppModule_ProvideGiftDataSourceFactory implements Factory<GiftDataSource> {
  private final BritetroAppModule module;

  public BritetroAppModule_ProvideGiftDataSourceFactory(BritetroAppModule module) {
    // Checked only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public GiftDataSource get() {
    return Preconditions.checkNotNull(
        module.provideGiftDataSource(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<GiftDataSource> create(BritetroAppModule module) {
    return new BritetroAppModule_ProvideGiftDataSourceFactory(module);
  }
}
