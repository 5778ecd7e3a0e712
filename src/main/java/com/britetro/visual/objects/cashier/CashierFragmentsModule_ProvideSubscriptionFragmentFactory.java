/*
 * Produces the subscription Fragment by delegating to
 * CashierFragmentsModule.provideSubscriptionFragment on every get(). The constructor keeps the
 * module together with providers for the target fragment, the CashierTarget, the Context, a
 * SubscriptionDataSource and a UserSubscription decorator. get() resolves all five providers and
 * forwards the values to the module. It refuses a null return rather than passing it on. create
 * builds the same object and exposes it as a Factory<Fragment>.
 */
package com.britetro.visual.objects.cashier;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.britetro.qrolikobject.subscription.UserSubscription;
import com.britetro.visual.objects.base.SmallDecorator;
import com.britetro.visual.objects.objectinfo.subscription.SubscriptionDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CashierFragmentsModule_ProvideSubscriptionFragmentFactory
    implements Factory<Fragment> {
  private final CashierFragmentsModule module;

  private final Provider<Fragment> targetFragmentProvider;

  private final Provider<CashierTarget> targetProvider;

  private final Provider<Context> contextProvider;

  private final Provider<SubscriptionDataSource> dataSourceProvider;

  private final Provider<SmallDecorator<UserSubscription>> decoratorProvider;

  public CashierFragmentsModule_ProvideSubscriptionFragmentFactory(
      CashierFragmentsModule module,
      Provider<Fragment> targetFragmentProvider,
      Provider<CashierTarget> targetProvider,
      Provider<Context> contextProvider,
      Provider<SubscriptionDataSource> dataSourceProvider,
      Provider<SmallDecorator<UserSubscription>> decoratorProvider) {
    // These asserts are skipped unless assertions are enabled at runtime. A null provider would
    // then be stored silently and throw when get() first calls it.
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
    // The five providers are invoked left to right before the module method runs.
    // Preconditions.checkNotNull makes a null result throw NullPointerException with this message,
    // so callers of get() never receive null.
    return Preconditions.checkNotNull(
        module.provideSubscriptionFragment(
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
      Provider<SubscriptionDataSource> dataSourceProvider,
      Provider<SmallDecorator<UserSubscription>> decoratorProvider) {
    return new CashierFragmentsModule_ProvideSubscriptionFragmentFactory(
        module,
        targetFragmentProvider,
        targetProvider,
        contextProvider,
        dataSourceProvider,
        decoratorProvider);
  }
}
