/*
 * Supplies the coupon Fragment by calling CashierFragmentsModule.provideCouponFragment each time
 * get() is called. The constructor stores the module and five providers. get() takes one value
 * from each provider, passes the five values to the module method and rejects a null result. The
 * static create method only wraps the constructor, so callers can hold the result as a
 * Factory<Fragment>.
 */
package com.britetro.visual.objects.cashier;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.britetro.qrolikobject.UserCoupon;
import com.britetro.visual.objects.base.SmallDecorator;
import com.britetro.visual.objects.objectinfo.coupon.CouponDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CashierFragmentsModule_ProvideCouponFragmentFactory implements Factory<Fragment> {
  private final CashierFragmentsModule module;

  private final Provider<Fragment> targetFragmentProvider;

  private final Provider<CashierTarget> targetProvider;

  private final Provider<Context> contextProvider;

  private final Provider<CouponDataSource> dataSourceProvider;

  private final Provider<SmallDecorator<UserCoupon>> decoratorProvider;

  public CashierFragmentsModule_ProvideCouponFragmentFactory(
      CashierFragmentsModule module,
      Provider<Fragment> targetFragmentProvider,
      Provider<CashierTarget> targetProvider,
      Provider<Context> contextProvider,
      Provider<CouponDataSource> dataSourceProvider,
      Provider<SmallDecorator<UserCoupon>> decoratorProvider) {
    // These asserts run only when the JVM has assertions enabled. With assertions off, a null
    // argument is stored and fails later as a NullPointerException on the first get().
    assert module != null;
    this.module = module;
    assert targetFragmentProvider != null;
    this.targetFragmentProvider = targetFragmentProvider;
    assert targetProvider != null;
    this.targetProvider = targetProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert dataSourceProvider != null;
    this.dataSourceProvider = dataSourceProvider;
    assert decoratorProvider != null;
    this.decoratorProvider = decoratorProvider;
  }

  @Override
  public Fragment get() {
    // Java evaluates arguments left to right, so the providers are queried in this order before
    // provideCouponFragment runs. If the module returns null, checkNotNull throws
    // NullPointerException with this message instead of handing null to the injection site.
    return Preconditions.checkNotNull(
        module.provideCouponFragment(
            targetFragmentProvider.get(),
            targetProvider.get(),
            contextProvider.get(),
            dataSourceProvider.get(),
            decoratorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Fragment> create(
      CashierFragmentsModule module,
      Provider<Fragment> targetFragmentProvider,
      Provider<CashierTarget> targetProvider,
      Provider<Context> contextProvider,
      Provider<CouponDataSource> dataSourceProvider,
      Provider<SmallDecorator<UserCoupon>> decoratorProvider) {
    return new CashierFragmentsModule_ProvideCouponFragmentFactory(
        module,
        targetFragmentProvider,
        targetProvider,
        contextProvider,
        dataSourceProvider,
        decoratorProvider);
  }
}
