/*
 * Delivers a UserGiftActivatePresenter by passing the ObjectService from its provider to
 * CashierModule.provideGiftActivatePresenter. That module method also adds the card code the
 * module was constructed or unparceled with. Each get() runs the module method again, and a null
 * result throws NullPointerException through checkNotNull. The constructor's asserts take effect
 * only with assertions enabled, and create is an alternative to calling the constructor.
 */
package com.britetro.visual.objects.cashier;

import com.britetro.qrolikobject.ObjectService;
import com.britetro.visual.objects.cashier.gift.UserGiftActivatePresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CashierModule_ProvideGiftActivatePresenterFactory
    implements Factory<UserGiftActivatePresenter> {
  private final CashierModule module;

  private final Provider<ObjectService> objectServiceProvider;

  public CashierModule_ProvideGiftActivatePresenterFactory(
      CashierModule module, Provider<ObjectService> objectServiceProvider) {
    assert module != null;
    this.module = module;
    assert objectServiceProvider != null;
    this.objectServiceProvider = objectServiceProvider;
  }

  @Override
  public UserGiftActivatePresenter get() {
    return Preconditions.checkNotNull(
        module.provideGiftActivatePresenter(objectServiceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UserGiftActivatePresenter> create(
      CashierModule module, Provider<ObjectService> objectServiceProvider) {
    return new CashierModule_ProvideGiftActivatePresenterFactory(module, objectServiceProvider);
  }
}
