/*
 * Supplies the UserObjectsPagerSource for injection: each get() call forwards to
 * BritetroAppModule.provideUserObjectPagerSource and rejects a null result.
 */
package com.britetro.app.module;

import com.britetro.visual.objects.pager.bonus.UserObjectsPagerSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Generated Dagger provider for the UserObjectsPagerSource that comes from BritetroAppModule.
 */
public final class BritetroAppModule_ProvideUserObjectPagerSourceFactory implements Factory<UserObjectsPagerSource> {
  private final BritetroAppModule module;

  public BritetroAppModule_ProvideUserObjectPagerSourceFactory(BritetroAppModule module) {
    // Checked only when JVM assertions are on; otherwise a null module is stored and fails later,
    // inside get().
    assert module != null;
    this.module = module;
  }

  @Override
  public UserObjectsPagerSource get() {

    // The module method runs on each call, so sharing an instance is up to the module; null raises
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.provideUserObjectPagerSource(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UserObjectsPagerSource> create(BritetroAppModule module) {
    return new BritetroAppModule_ProvideUserObjectPagerSourceFactory(module);
  }
}
