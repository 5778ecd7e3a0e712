/*
 * Dagger factory that creates Authorization by calling AuthModule.provideAuthorization. The module
 * and both providers are fixed at construction. Each get() resolves Network from its provider,
 * passes the RestAdapterBuilder provider on unresolved and rejects a null result.
 */
package com.britetro.authorization;

import com.britetro.network.Network;
import com.britetro.network.RestAdapterBuilder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AuthModule_ProvideAuthorizationFactory implements Factory<Authorization> {
  private final AuthModule module;
  private final Provider<RestAdapterBuilder> providerProvider;
  private final Provider<Network> networkProvider;

  public AuthModule_ProvideAuthorizationFactory(
      AuthModule module,
      Provider<RestAdapterBuilder> providerProvider,
      Provider<Network> networkProvider) {
    // These asserts run only when the VM has assertions enabled. With them off, a null module or
    // network provider shows up later as a NullPointerException inside get().
    assert module != null;
    this.module = module;
    assert providerProvider != null;
    this.providerProvider = providerProvider;
    assert networkProvider != null;
    this.networkProvider = networkProvider;
  }

  @Override
  public Authorization get() {
    // checkNotNull throws a NullPointerException with this message if the module method returns
    // null.
    return Preconditions.checkNotNull(
        module.provideAuthorization(providerProvider, networkProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point that matches the constructor and returns the result as the Factory
   * interface.
   */
  public static Factory<Authorization> create(
      AuthModule module,
      Provider<RestAdapterBuilder> providerProvider,
      Provider<Network> networkProvider) {
    return new AuthModule_ProvideAuthorizationFactory(module, providerProvider, networkProvider);
  }
}
