/*
 * Obtains a UserGiftReturnPresenter by calling CashierModule.provideGiftReturnPresenter with the
 * ObjectService its provider yields. The module combines that service with its own card code.
 * Every get() calls the module again. Preconditions.checkNotNull turns a null result into a
 * NullPointerException. The constructor stores its two arguments after asserts that run only with
 * assertions on, and create wraps the constructor.
 */
package com.britetro.visual.objects.cashier;

import com.britetro.qrolikobject.ObjectService;
import com.britetro.visual.objects.cashier.gift.UserGiftReturnPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CashierModule_ProvideGiftReturnPresenterFactory
    implements Factory<UserGiftReturnPresenter> {
  private final CashierModule module;

  private final Provider<ObjectService> objectServiceProvider;

  public CashierModule_ProvideGiftReturnPresenterFactory(
      CashierModule module, Provider<ObjectService> objectServiceProvider) {
    assert module != null;
    this.module = module;
    assert objectServiceProvider != null;
    this.objectServiceProvider = objectServiceProvider;
  }

  @Override
  public UserGiftReturnPresenter get() {
    return Preconditions.checkNotNull(
        module.provideGiftReturnPresenter(objectServiceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UserGiftReturnPresenter> create(
      CashierModule module, Provider<ObjectService> objectServiceProvider) {
    return new CashierModule_ProvideGiftReturnPresenterFactory(module, objectServiceProvider);
  }
}
