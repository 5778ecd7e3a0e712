/*
 * Supplies the RestAdapterBuilder for injection: each get() call asks
 * BritetroAppModule.provideRestAdapterBuilder for an instance and rejects a null result.
 */
package com.britetro.app.module;

import com.britetro.network.RestAdapterBuilder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Generated Dagger provider for the RestAdapterBuilder that comes from BritetroAppModule.
 */
public final class BritetroAppModule_ProvideRestAdapterBuilderFactory implements Factory<RestAdapterBuilder> {
  private final BritetroAppModule module;

  public BritetroAppModule_ProvideRestAdapterBuilderFactory(BritetroAppModule module) {
    // Asserts run only when the JVM enables them, so a null module may be accepted here and then
    // fail on the first get().
    assert module != null;
    this.module = module;
  }

  @Override
  public RestAdapterBuilder get() {

    // A null return raises NullPointerException with the message below; the module is called again
    // on every request.
    return Preconditions.checkNotNull(
        module.provideRestAdapterBuilder(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RestAdapterBuilder> create(BritetroAppModule module) {
    return new BritetroAppModule_ProvideRestAdapterBuilderFactory(module);
  }
}
