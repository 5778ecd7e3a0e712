/*
 * Dagger factory for the Network binding. Each get calls provideNetwork, which reads the network
 * from the application's network component, and a null result throws NullPointerException.
 */
package com.britetro.app.module;

import com.britetro.network.Network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BritetroAppModule_ProvideNetworkFactory implements Factory<Network> {
  private final BritetroAppModule module;

  public BritetroAppModule_ProvideNetworkFactory(BritetroAppModule module) {
    // Active only with assertions enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public Network get() {
    return Preconditions.checkNotNull(
        module.provideNetwork(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Network> create(BritetroAppModule module) {
    return new BritetroAppModule_ProvideNetworkFactory(module);
  }
}
