/*
 * Supplies an ObjectDataSource<UserCoupon> to Dagger. Each get() takes a CouponDataSource from its
 * provider and passes it to UserObjectDataSourceModule.provideCouponDataSource, which narrows it
 * to the module's stored id. create() builds the factory from a module and that provider.
 */
package com.britetro.visual.objects.pager.bonus;

import com.britetro.qrolikobject.UserCoupon;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.objectinfo.coupon.CouponDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UserObjectDataSourceModule_ProvideCouponDataSourceFactory implements Factory<ObjectDataSource<UserCoupon>> {
  private final UserObjectDataSourceModule module;

  private final Provider<CouponDataSource> dataSourceProvider;

  public UserObjectDataSourceModule_ProvideCouponDataSourceFactory(
      UserObjectDataSourceModule module, Provider<CouponDataSource> dataSourceProvider) {
    // Active only when assertions are enabled. A null otherwise surfaces later inside get().
    assert module != null;
    this.module = module;
    assert dataSourceProvider != null;
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public ObjectDataSource<UserCoupon> get() {
    // Each call re-reads the provider and invokes the module. A null return is rejected with a
    // NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        module.provideCouponDataSource(dataSourceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ObjectDataSource<UserCoupon>> create(
      UserObjectDataSourceModule module, Provider<CouponDataSource> dataSourceProvider) {
    return new UserObjectDataSourceModule_ProvideCouponDataSourceFactory(
        module, dataSourceProvider);
  }
}
