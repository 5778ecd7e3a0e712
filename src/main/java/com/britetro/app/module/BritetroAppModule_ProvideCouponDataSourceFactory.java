/*
 * Dagger factory for the CouponDataSource binding. Each get calls provideCouponDataSource, which
 * builds a new object per call, and a null result raises NullPointerException.
 */
package com.britetro.app.module;

import com.britetro.visual.objects.objectinfo.coupon.CouponDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BritetroAppModule_ProvideCouponDataSourceFactory implements Factory<CouponDataSource> {
  private final BritetroAppModule module;

  public BritetroAppModule_ProvideCouponDataSourceFactory(BritetroAppModule module) {
    // Enforced only with assertions enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public CouponDataSource get() {
    return Preconditions.checkNotNull(
        module.provideCouponDataSource(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CouponDataSource> create(BritetroAppModule module) {
    return new BritetroAppModule_ProvideCouponDataSourceFactory(module);
  }
}
