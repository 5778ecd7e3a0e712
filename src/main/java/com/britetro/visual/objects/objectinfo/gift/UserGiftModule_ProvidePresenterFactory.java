/*
 * Dagger factory that produces a UserGiftPresenter by calling providePresenter on its
 * UserGiftModule. No result is cached, so every get() asks the module again.
 */
package com.britetro.visual.objects.objectinfo.gift;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UserGiftModule_ProvidePresenterFactory implements Factory<UserGiftPresenter> {
  private final UserGiftModule module;

  public UserGiftModule_ProvidePresenterFactory(UserGiftModule module) {
    // The null check runs only when the JVM has assertions enabled.
    assert module != null;
    this.module = module;
  }

  /**
   * Calls the module on each get. A null result throws NullPointerException with the message
   * below.
   */
  @Override
  public UserGiftPresenter get() {
    return Preconditions.checkNotNull(
        module.providePresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Same result as the constructor, returned as the Factory interface.
   */
  public static Factory<UserGiftPresenter> create(UserGiftModule module) {
    return new UserGiftModule_ProvidePresenterFactory(module);
  }
}
