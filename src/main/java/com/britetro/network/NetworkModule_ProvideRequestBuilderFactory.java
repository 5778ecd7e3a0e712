/*
 * Supplies RequestBuilder for injection by calling NetworkModule.provideRequestBuilder on every
 * get(), which yields a new OkHttpRequestBuilder each time. A null result throws with the given
 * message, and the assert runs only with assertions enabled.
 */
package com.britetro.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideRequestBuilderFactory implements Factory<RequestBuilder> {
  private final NetworkModule module;

  public NetworkModule_ProvideRequestBuilderFactory(NetworkModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public RequestBuilder get() {  
    return Preconditions.checkNotNull(
        module.provideRequestBuilder(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RequestBuilder> create(NetworkModule module) {  
    return new NetworkModule_ProvideRequestBuilderFactory(module);
  }
}
