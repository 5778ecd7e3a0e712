/*
 * Builds the gift Fragment through CashierFragmentsModule.provideGiftFragment whenever get() is
 * called. The module and the five providers it needs are fixed at construction. Each get() pulls a
 * target fragment, a CashierTarget, a Context, a GiftDataSource and a UserGift decorator from
 * those providers, then hands them to the module. The static create method is a shortcut to the
 * constructor that returns the Factory<Fragment> type.
 */
package com.britetro.visual.objects.cashier;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.britetro.qrolikobject.UserGift;
import com.britetro.visual.objects.base.SmallDecorator;
import com.britetro.visual.objects.objectinfo.gift.GiftDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CashierFragmentsModule_ProvideGiftFragmentFactory implements Factory<Fragment> {
  private final CashierFragmentsModule module;

  private final Provider<Fragment> targetFragmentProvider;

  private final Provider<CashierTarget> targetProvider;

  private final Provider<Context> contextProvider;

  private final Provider<GiftDataSource> dataSourceProvider;

  private final Provider<SmallDecorator<UserGift>> decoratorProvider;

  public CashierFragmentsModule_ProvideGiftFragmentFactory(
      CashierFragmentsModule module,
      Provider<Fragment> targetFragmentProvider,
      Provider<CashierTarget> targetProvider,
      Provider<Context> contextProvider,
      Provider<GiftDataSource> dataSourceProvider,
      Provider<SmallDecorator<UserGift>> decoratorProvider) {
    // The null checks here hold only with assertions enabled. Otherwise a null provider is
    // accepted and only fails when get() dereferences it.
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
    // Arguments are evaluated in the order written, so each provider is asked once per get(), from
    // first to last. A null Fragment from provideGiftFragment is turned into a
    // NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        module.provideGiftFragment(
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
      Provider<GiftDataSource> dataSourceProvider,
      Provider<SmallDecorator<UserGift>> decoratorProvider) {
    return new CashierFragmentsModule_ProvideGiftFragmentFactory(
        module,
        targetFragmentProvider,
        targetProvider,
        contextProvider,
        dataSourceProvider,
        decoratorProvider);
  }
}
