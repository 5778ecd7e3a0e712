/*
 * Supplies the SubscriptionDataSource for injection: each get() call forwards to
 * BritetroAppModule.provideSubscriptionDataSource and rejects a null result.
 */
package com.britetro.app.module;

import com.britetro.visual.objects.objectinfo.subscription.SubscriptionDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Generated Dagger provider for the SubscriptionDataSource that comes from BritetroAppModule.
 */
public final class BritetroAppModule_ProvideSubscriptionDataSourceFactory implements Factory<SubscriptionDataSource> {
  private final BritetroAppModule module;

  public BritetroAppModule_ProvideSubscriptionDataSourceFactory(BritetroAppModule module) {
    // Checked only when JVM assertions are on; otherwise a null module is stored and fails later,
    // inside get().
    assert module != null;
    this.module = module;
  }

  @Override
  public SubscriptionDataSource get() {

    // The module method runs on each call, so sharing an instance is up to the module; null raises
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.provideSubscriptionDataSource(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SubscriptionDataSource> create(BritetroAppModule module) {
    return new BritetroAppModule_ProvideSubscriptionDataSourceFactory(module);
  }
}
