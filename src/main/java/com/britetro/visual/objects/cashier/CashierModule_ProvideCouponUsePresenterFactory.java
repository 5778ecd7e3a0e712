/*
 * Supplies a CouponUsePresenter on each get() by fetching an ObjectService from its provider and
 * passing it to CashierModule.provideCouponUsePresenter. The module method builds a fresh
 * presenter on every call. A null return is rejected with NullPointerException. The asserts in the
 * constructor are checked only when assertions are on. create just calls the constructor and
 * returns the result typed as a Factory.
 */
package com.britetro.visual.objects.cashier;

import com.britetro.qrolikobject.ObjectService;
import com.britetro.visual.objects.cashier.coupon.CouponUsePresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CashierModule_ProvideCouponUsePresenterFactory
    implements Factory<CouponUsePresenter> {
  private final CashierModule module;

  private final Provider<ObjectService> objectServiceProvider;

  public CashierModule_ProvideCouponUsePresenterFactory(
      CashierModule module, Provider<ObjectService> objectServiceProvider) {
    assert module != null;
    this.module = module;
    assert objectServiceProvider != null;
    this.objectServiceProvider = objectServiceProvider;
  }

  @Override
  public CouponUsePresenter get() {
    return Preconditions.checkNotNull(
        module.provideCouponUsePresenter(objectServiceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CouponUsePresenter> create(
      CashierModule module, Provider<ObjectService> objectServiceProvider) {
    return new CashierModule_ProvideCouponUsePresenterFactory(module, objectServiceProvider);
  }
}
