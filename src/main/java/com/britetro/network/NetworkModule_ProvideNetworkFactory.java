/*
 * Supplies Network for injection by calling NetworkModule.provideNetwork on every get() and
 * keeping no instance itself. A null result throws with the given message, and the constructor's
 * assert runs only when assertions are enabled.
 */
package com.britetro.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideNetworkFactory implements Factory<Network> {
  private final NetworkModule module;

  public NetworkModule_ProvideNetworkFactory(NetworkModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public Network get() {  
    return Preconditions.checkNotNull(
        module.provideNetwork(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Network> create(NetworkModule module) {  
    return new NetworkModule_ProvideNetworkFactory(module);
  }
}
