package com.britetro.visual.objects.objectinfo.coupon;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CouponModule_ProvidePresenterFactory implements Factory<CouponPresenter> {
  private final CouponModule module;

  public CouponModule_ProvidePresenterFactory(CouponModule module) {
    assert module != null;
    this.module = module;
  }

  /**
   * Calls the module on each get. A null result throws NullPointerException with the message
   * below.
   */
  @Override
  public CouponPresenter get() {
    return Preconditions.checkNotNull(
        module.providePresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CouponPresenter> create(CouponModule module) {
    return new CouponModule_ProvidePresenterFactory(module);
  }
}
