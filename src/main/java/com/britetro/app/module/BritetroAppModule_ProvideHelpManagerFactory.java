/*
 * Dagger factory for HelpManager. On each get it pulls a Context from its provider and passes it
 * to provideHelpManager, which constructs a new manager. A null result throws
 * NullPointerException.
 */
package com.britetro.app.module;

import android.content.Context;

import com.britetro.visual.help.HelpManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BritetroAppModule_ProvideHelpManagerFactory implements Factory<HelpManager> {
  private final BritetroAppModule module;

  /**
   * Resolved lazily at each get, not when the factory is created.
   */
  private final Provider<Context> contextProvider;

  public BritetroAppModule_ProvideHelpManagerFactory(
      BritetroAppModule module, Provider<Context> contextProvider) {
    // These null checks run only with assertions enabled.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public HelpManager get() {
    return Preconditions.checkNotNull(
        module.provideHelpManager(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<HelpManager> create(
      BritetroAppModule module, Provider<Context> contextProvider) {
    return new BritetroAppModule_ProvideHelpManagerFactory(module, contextProvider);
  }
}
