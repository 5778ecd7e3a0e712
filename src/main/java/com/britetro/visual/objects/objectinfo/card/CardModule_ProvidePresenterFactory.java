package com.britetro.visual.objects.objectinfo.card;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CardModule_ProvidePresenterFactory implements Factory<CardPresenter> {
  private final CardModule module;

  public CardModule_ProvidePresenterFactory(CardModule module) {
    assert module != null;
    this.module = module;
  }

  /**
   * Calls the module on each get. A null result throws NullPointerException with the message
   * below.
   */
  @Override
  public CardPresenter get() {
    return Preconditions.checkNotNull(
        module.providePresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CardPresenter> create(CardModule module) {
    return new CardModule_ProvidePresenterFactory(module);
  }
}
