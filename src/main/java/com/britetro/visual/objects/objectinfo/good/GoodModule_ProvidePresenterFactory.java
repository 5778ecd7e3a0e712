package com.britetro.visual.objects.objectinfo.good;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GoodModule_ProvidePresenterFactory implements Factory<GoodPresenter> {
  private final GoodModule module;

  public GoodModule_ProvidePresenterFactory(GoodModule module) {
    assert module != null;
    this.module = module;
  }

  /**
   * Calls the module on each get. A null result throws NullPointerException with the message
   * below.
   */
  @Override
  public GoodPresenter get() {
    return Preconditions.checkNotNull(
        module.providePresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<GoodPresenter> create(GoodModule module) {
    return new GoodModule_ProvidePresenterFactory(module);
  }
}
