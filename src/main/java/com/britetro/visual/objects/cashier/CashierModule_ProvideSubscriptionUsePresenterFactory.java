/*
 * Produces a UseSubscriptionPresenter by handing the ObjectService from its provider to
 * CashierModule.provideSubscriptionUsePresenter on every get(). The module method builds the
 * presenter from that service alone, without the card code. If it returned null, checkNotNull
 * would throw NullPointerException with the message shown. The constructor's asserts hold only
 * with assertions enabled, and create is a static route to the constructor.
 */
package com.britetro.visual.objects.cashier;

import com.britetro.qrolikobject.ObjectService;
import com.britetro.visual.objects.cashier.subscription.UseSubscriptionPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CashierModule_ProvideSubscriptionUsePresenterFactory
    implements Factory<UseSubscriptionPresenter> {
  private final CashierModule module;

  private final Provider<ObjectService> objectServiceProvider;

  public CashierModule_ProvideSubscriptionUsePresenterFactory(
      CashierModule module, Provider<ObjectService> objectServiceProvider) {
    assert module != null;
    this.module = module;
    assert objectServiceProvider != null;
    this.objectServiceProvider = objectServiceProvider;
  }

  @Override
  public UseSubscriptionPresenter get() {
    return Preconditions.checkNotNull(
        module.provideSubscriptionUsePresenter(objectServiceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UseSubscriptionPresenter> create(
      CashierModule module, Provider<ObjectService> objectServiceProvider) {
    return new CashierModule_ProvideSubscriptionUsePresenterFactory(module, objectServiceProvider);
  }
}
