/*
 * Returns a UserGiftIssuePresenter from CashierModule.provideGitIssuePresenter, called with the
 * ObjectService from its provider on each get(). Unlike the other gift presenters, this one is
 * built without the module's card code. A null return triggers NullPointerException via
 * checkNotNull. The constructor's asserts apply only when assertions are enabled. create simply
 * calls the constructor.
 */
package com.britetro.visual.objects.cashier;

import com.britetro.qrolikobject.ObjectService;
import com.britetro.visual.objects.cashier.gift.UserGiftIssuePresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CashierModule_ProvideGitIssuePresenterFactory
    implements Factory<UserGiftIssuePresenter> {
  private final CashierModule module;

  private final Provider<ObjectService> objectServiceProvider;

  public CashierModule_ProvideGitIssuePresenterFactory(
      CashierModule module, Provider<ObjectService> objectServiceProvider) {
    assert module != null;
    this.module = module;
    assert objectServiceProvider != null;
    this.objectServiceProvider = objectServiceProvider;
  }

  @Override
  public UserGiftIssuePresenter get() {
    return Preconditions.checkNotNull(
        module.provideGitIssuePresenter(objectServiceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UserGiftIssuePresenter> create(
      CashierModule module, Provider<ObjectService> objectServiceProvider) {
    return new CashierModule_ProvideGitIssuePresenterFactory(module, objectServiceProvider);
  }
}
