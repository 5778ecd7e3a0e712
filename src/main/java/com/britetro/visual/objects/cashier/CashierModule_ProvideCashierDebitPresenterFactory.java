/*
 * Hands out a UserCertificateDebitPresenter by calling CashierModule.provideCashierDebitPresenter
 * with the ObjectService its provider returns on each get(). Whether repeated calls share one
 * presenter depends on the component that wraps this factory, because the module method itself
 * constructs a new presenter every time. A null result makes Preconditions.checkNotNull throw
 * NullPointerException. The constructor's asserts act only with assertions enabled, and create is
 * a static shortcut to the constructor.
 */
package com.britetro.visual.objects.cashier;

import com.britetro.qrolikobject.ObjectService;
import com.britetro.visual.objects.cashier.certificate.UserCertificateDebitPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CashierModule_ProvideCashierDebitPresenterFactory
    implements Factory<UserCertificateDebitPresenter> {
  private final CashierModule module;

  private final Provider<ObjectService> objectServiceProvider;

  public CashierModule_ProvideCashierDebitPresenterFactory(
      CashierModule module, Provider<ObjectService> objectServiceProvider) {
    assert module != null;
    this.module = module;
    assert objectServiceProvider != null;
    this.objectServiceProvider = objectServiceProvider;
  }

  @Override
  public UserCertificateDebitPresenter get() {
    return Preconditions.checkNotNull(
        module.provideCashierDebitPresenter(objectServiceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UserCertificateDebitPresenter> create(
      CashierModule module, Provider<ObjectService> objectServiceProvider) {
    return new CashierModule_ProvideCashierDebitPresenterFactory(
        module, objectServiceProvider);
  }
}
