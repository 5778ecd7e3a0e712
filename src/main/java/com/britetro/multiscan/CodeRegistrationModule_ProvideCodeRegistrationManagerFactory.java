/*
 * Builds a CodeRegistrationManager for the dependency graph by calling the module's provider
 * method with a Context, a Network and a deferred RestAdapterBuilder. The Context and Network are
 * fetched from their providers on each get(). A null result from the module makes get() throw
 * instead of returning.
 */
package com.britetro.multiscan;

import android.content.Context;

import com.britetro.network.Network;
import com.britetro.network.RestAdapterBuilder;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CodeRegistrationModule_ProvideCodeRegistrationManagerFactory implements Factory<CodeRegistrationManager> {
  private final CodeRegistrationModule module;
  private final Provider<Context> contextProvider;
  private final Provider<Network> networkProvider;
  private final Provider<RestAdapterBuilder> lazyProvider;

  public CodeRegistrationModule_ProvideCodeRegistrationManagerFactory(
      CodeRegistrationModule module,
      Provider<Context> contextProvider,
      Provider<Network> networkProvider,
      Provider<RestAdapterBuilder> lazyProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert networkProvider != null;
    this.networkProvider = networkProvider;
    assert lazyProvider != null;
    this.lazyProvider = lazyProvider;
  }

  @Override
  public CodeRegistrationManager get() {
    // DoubleCheck.lazy defers calling lazyProvider until the manager first asks for the builder,
    // then returns that same instance on later requests through this Lazy; each get() makes a new
    // Lazy.
    return Preconditions.checkNotNull(
        module.provideCodeRegistrationManager(contextProvider.get(), networkProvider.get(), DoubleCheck.lazy(lazyProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CodeRegistrationManager> create(
      CodeRegistrationModule module,
      Provider<Context> contextProvider,
      Provider<Network> networkProvider,
      Provider<RestAdapterBuilder> lazyProvider) {
    return new CodeRegistrationModule_ProvideCodeRegistrationManagerFactory(module, contextProvider, networkProvider, lazyProvider);
  }
}
