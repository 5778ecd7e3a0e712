/*
 * Builds the coupon Fragment through the module's provideCouponFragment, feeding it a Context,
 * coupon data source and decorator fetched from the stored providers on each get(). No instance is
 * kept between calls, so each call may yield a new Fragment unless the module or providers reuse
 * one. A null from the module surfaces as a NullPointerException carrying the @Provides message.
 */
package com.britetro.visual.objects.pager.bonus;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.britetro.qrolikobject.UserCoupon;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.base.SmallDecorator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FragmentsModule_ProvideCouponFragmentFactory implements Factory<Fragment> {
  private final FragmentsModule module;

  private final Provider<Context> contextProvider;

  private final Provider<ObjectDataSource<UserCoupon>> dataSourceProvider;

  private final Provider<SmallDecorator<UserCoupon>> decoratorOptionsProvider;

  public FragmentsModule_ProvideCouponFragmentFactory(
      FragmentsModule module,
      Provider<Context> contextProvider,
      Provider<ObjectDataSource<UserCoupon>> dataSourceProvider,
      Provider<SmallDecorator<UserCoupon>> decoratorOptionsProvider) {
    // The null checks hold only with assertions enabled; without them a missing provider shows up
    // later as a NullPointerException inside get().
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert dataSourceProvider != null;
    this.dataSourceProvider = dataSourceProvider;
    assert decoratorOptionsProvider != null;
    this.decoratorOptionsProvider = decoratorOptionsProvider;
  }

  @Override
  public Fragment get() {
    return Preconditions.checkNotNull(
        module.provideCouponFragment(
            contextProvider.get(), dataSourceProvider.get(), decoratorOptionsProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Equivalent to calling the constructor, but returns the instance as a plain Factory<Fragment>.
   */
  public static Factory<Fragment> create(
      FragmentsModule module,
      Provider<Context> contextProvider,
      Provider<ObjectDataSource<UserCoupon>> dataSourceProvider,
      Provider<SmallDecorator<UserCoupon>> decoratorOptionsProvider) {
    return new FragmentsModule_ProvideCouponFragmentFactory(
        module, contextProvider, dataSourceProvider, decoratorOptionsProvider);
  }
}
