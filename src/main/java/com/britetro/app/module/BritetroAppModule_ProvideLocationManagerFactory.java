/*
 * Dagger factory for UserLocationManager. On each get it resolves a Context, a Network and an
 * Authorization from its three providers and passes them to provideLocationManager, which
 * constructs a new manager from them. A null result throws NullPointerException.
 */
package com.britetro.app.module;

import android.content.Context;

import com.britetro.authorization.Authorization;
import com.britetro.location.UserLocationManager;
import com.britetro.network.Network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BritetroAppModule_ProvideLocationManagerFactory implements Factory<UserLocationManager> {
  private final BritetroAppModule module;

  /**
   * Each provider is queried anew on every get.
   */
  private final Provider<Context> contextProvider;

  private final Provider<Network> networkProvider;

  private final Provider<Authorization> authorizationProvider;

  public BritetroAppModule_ProvideLocationManagerFactory(
      BritetroAppModule module,
      Provider<Context> contextProvider,
      Provider<Network> networkProvider,
      Provider<Authorization> authorizationProvider) {
    // The null checks run only when Java assertions are enabled; without them a null provider
    // fails on the first get.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert networkProvider != null;
    this.networkProvider = networkProvider;
    assert authorizationProvider != null;
    this.authorizationProvider = authorizationProvider;
  }

  @Override
  public UserLocationManager get() {
    // Java evaluates the arguments left to right, so the providers are asked in the order context,
    // network, authorization.
    return Preconditions.checkNotNull(
        module.provideLocationManager(
            contextProvider.get(), networkProvider.get(), authorizationProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UserLocationManager> create(
      BritetroAppModule module,
      Provider<Context> contextProvider,
      Provider<Network> networkProvider,
      Provider<Authorization> authorizationProvider) {
    // The providers are passed in the same order the constructor declares them.
    return new BritetroAppModule_ProvideLocationManagerFactory(
        module, contextProvider, networkProvider, authorizationProvider);
  }
}
