/*
 * Dagger factory that produces the CardDataSource binding by calling provideCardDataSource on each
 * get. A null result from that method throws NullPointerException with the message shown.
 */
package com.britetro.app.module;

import com.britetro.visual.objects.objectinfo.card.CardDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BritetroAppModule_ProvideCardDataSourceFactory implements Factory<CardDataSource> {
  private final BritetroAppModule module;

  public BritetroAppModule_ProvideCardDataSourceFactory(BritetroAppModule module) {
    // Only checked with assertions enabled; otherwise a null module fails on the first get.
    assert module != null;
    this.module = module;
  }

  @Override
  public CardDataSource get() {
    return Preconditions.checkNotNull(
        module.provideCardDataSource(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CardDataSource> create(BritetroAppModule module) {
    return new BritetroAppModule_ProvideCardDataSourceFactory(module);
  }
}
