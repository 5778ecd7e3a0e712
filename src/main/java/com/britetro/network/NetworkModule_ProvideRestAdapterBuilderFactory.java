/*
 * Supplies a RestAdapterBuilder by resolving the Network provider on each get(). The
 * RequestBuilder provider is passed through unresolved, so the adapter builder can ask for a new
 * RequestBuilder per call. A null result from the module method throws with the given message.
 */
package com.britetro.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideRestAdapterBuilderFactory implements Factory<RestAdapterBuilder> {
  private final NetworkModule module;
  private final Provider<Network> networkProvider;
  private final Provider<RequestBuilder> requestBuilderProvider;

  public NetworkModule_ProvideRestAdapterBuilderFactory(NetworkModule module, Provider<Network> networkProvider, Provider<RequestBuilder> requestBuilderProvider) {  
    // These asserts check the arguments only when assertions are enabled; otherwise a null
    // provider surfaces later, inside get().
    assert module != null;
    this.module = module;    assert networkProvider != null;
    this.networkProvider = networkProvider;    assert requestBuilderProvider != null;
    this.requestBuilderProvider = requestBuilderProvider;
  }

  @Override
  public RestAdapterBuilder get() {  
    // networkProvider.get() is evaluated before the module method runs, so the Network exists
    // before the adapter builder is created.
    return Preconditions.checkNotNull(
        module.provideRestAdapterBuilder(networkProvider.get(), requestBuilderProvider), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RestAdapterBuilder> create(NetworkModule module, Provider<Network> networkProvider, Provider<RequestBuilder> requestBuilderProvider) {  
    return new NetworkModule_ProvideRestAdapterBuilderFactory(module, networkProvider, requestBuilderProvider);
  }
}
