/*
 * Dagger factory that yields the discount fragment. Each get() takes a Context and the discount
 * data source from their providers and passes both to
 * NotificationFragmentsModule.provideDiscountFragment. The factory keeps no result, so repeated
 * calls build separate fragments.
 */
package com.britetro.notification;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.britetro.discount.Discount;
import com.britetro.visual.objects.base.ObjectDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NotificationFragmentsModule_ProvideDiscountFragmentFactory implements Factory<Fragment> {
  private final NotificationFragmentsModule module;
  private final Provider<Context> contextProvider;
  private final Provider<ObjectDataSource<Discount>> dataSourceProvider;

  public NotificationFragmentsModule_ProvideDiscountFragmentFactory(
      NotificationFragmentsModule module,
      Provider<Context> contextProvider,
      Provider<ObjectDataSource<Discount>> dataSourceProvider) {
    // Checked only when assertions are enabled.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert dataSourceProvider != null;
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public Fragment get() {
    // A null fragment from the module becomes a NullPointerException with this message instead of
    // being returned.
    return Preconditions.checkNotNull(
        module.provideDiscountFragment(contextProvider.get(), dataSourceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point that forwards to the constructor.
   */
  public static Factory<Fragment> create(
      NotificationFragmentsModule module,
      Provider<Context> contextProvider,
      Provider<ObjectDataSource<Discount>> dataSourceProvider) {
    return new NotificationFragmentsModule_ProvideDiscountFragmentFactory(
        module, contextProvider, dataSourceProvider);
  }
}
