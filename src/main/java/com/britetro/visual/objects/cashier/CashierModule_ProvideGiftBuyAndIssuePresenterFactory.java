/*
 * Creates a BuyAndIssueGiftPresenter on each get() through
 * CashierModule.provideGiftBuyAndIssuePresenter. It feeds that method the ObjectService from its
 * provider, and the module supplies its stored card code. A null presenter from the module becomes
 * a NullPointerException carrying the @Provides message. The null asserts in the constructor run
 * only when assertions are enabled. create returns a new instance typed as
 * Factory<BuyAndIssueGiftPresenter>.
 */
package com.britetro.visual.objects.cashier;

import com.britetro.qrolikobject.ObjectService;
import com.britetro.visual.objects.cashier.gift.BuyAndIssueGiftPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CashierModule_ProvideGiftBuyAndIssuePresenterFactory
    implements Factory<BuyAndIssueGiftPresenter> {
  private final CashierModule module;

  private final Provider<ObjectService> objectServiceProvider;

  public CashierModule_ProvideGiftBuyAndIssuePresenterFactory(
      CashierModule module, Provider<ObjectService> objectServiceProvider) {
    assert module != null;
    this.module = module;
    assert objectServiceProvider != null;
    this.objectServiceProvider = objectServiceProvider;
  }

  @Override
  public BuyAndIssueGiftPresenter get() {
    return Preconditions.checkNotNull(
        module.provideGiftBuyAndIssuePresenter(objectServiceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BuyAndIssueGiftPresenter> create(
      CashierModule module, Provider<ObjectService> objectServiceProvider) {
    return new CashierModule_ProvideGiftBuyAndIssuePresenterFactory(module, objectServiceProvider);
  }
}
