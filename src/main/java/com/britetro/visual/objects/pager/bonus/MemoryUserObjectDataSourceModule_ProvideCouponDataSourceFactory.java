/*
 * Produces the coupon data source by taking a CouponDataSource from its provider and passing it to
 * provideCouponDataSource, which wraps the module's in-memory UserObject. Each get() repeats both
 * calls. A null return raises a NullPointerException.
 */
package com.britetro.visual.objects.pager.bonus;

import com.britetro.qrolikobject.UserCoupon;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.objectinfo.coupon.CouponDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MemoryUserObjectDataSourceModule_ProvideCouponDataSourceFactory
    implements Factory<ObjectDataSource<UserCoupon>> {
  private final MemoryUserObjectDataSourceModule module;

  private final Provider<CouponDataSource> dataSourceProvider;

  public MemoryUserObjectDataSourceModule_ProvideCouponDataSourceFactory(
      MemoryUserObjectDataSourceModule module,
      Provider<CouponDataSource> dataSourceProvider) {
    // Asserts are skipped unless assertions are enabled at runtime.
    assert module != null;
    this.module = module;
    assert dataSourceProvider != null;
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public ObjectDataSource<UserCoupon> get() {
    return Preconditions.checkNotNull(
        module.provideCouponDataSource(dataSourceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Same effect as the constructor, typed as Factory.
   */
  public static Factory<ObjectDataSource<UserCoupon>> create(
      MemoryUserObjectDataSourceModule module,
      Provider<CouponDataSource> dataSourceProvider) {
    return new MemoryUserObjectDataSourceModule_ProvideCouponDataSourceFactory(
        module, dataSourceProvider);
  }
}
