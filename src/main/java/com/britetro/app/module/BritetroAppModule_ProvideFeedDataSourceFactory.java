/*
 * Dagger factory for the FeedDataSource binding. Each get calls provideFeedDataSource, which
 * returns a new object per call, and a null result throws NullPointerException.
 */
package com.britetro.app.module;

import com.britetro.visual.objects.objectinfo.feed.FeedDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BritetroAppModule_ProvideFeedDataSourceFactory implements Factory<FeedDataSource> {
  private final BritetroAppModule module;

  public BritetroAppModule_ProvideFeedDataSourceFactory(BritetroAppModule module) {
    // Checked only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public FeedDataSource get() {
    return Preconditions.checkNotNull(
        module.provideFeedDataSource(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FeedDataSource> create(BritetroAppModule module) {
    return new BritetroAppModule_ProvideFeedDataSourceFactory(module);
  }
}
