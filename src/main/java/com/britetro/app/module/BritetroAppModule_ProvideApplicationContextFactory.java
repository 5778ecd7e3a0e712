package com.britetro.app.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BritetroAppModule_ProvideApplicationContextFactory implements Factory<Context> {
  private final BritetroAppModule module;

  public BritetroAppModule_ProvideApplicationContextFactory(BritetroAppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Context get() {
    return Preconditions.checkNotNull(
        module.provideApplicationContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Context> create(BritetroAppModule module) {
    return new BritetroAppModule_ProvideApplicationContextFactory(module);
  }
}
