/*
 * Dagger factory that yields the discount data source. Each get() takes a DiscountDataSource from
 * its provider and hands it to NotificationDataSourceModule.provideDiscountDataSource, which looks
 * up the discount by the notification's company object id. No result is kept between calls.
 */
package com.britetro.notification;

import com.britetro.discount.Discount;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.objectinfo.discount.DiscountDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NotificationDataSourceModule_ProvideDiscountDataSourceFactory
        implements Factory<ObjectDataSource<Discount>> {
  private final NotificationDataSourceModule module;
  private final Provider<DiscountDataSource> dataSourceProvider;

  public NotificationDataSourceModule_ProvideDiscountDataSourceFactory(
      NotificationDataSourceModule module, Provider<DiscountDataSource> dataSourceProvider) {
    // Checked only when assertions are enabled.
    assert module != null;
    this.module = module;
    assert dataSourceProvider != null;
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public ObjectDataSource<Discount> get() {
    // Converts a null from the module into a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        module.provideDiscountDataSource(dataSourceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ObjectDataSource<Discount>> create(
      NotificationDataSourceModule module, Provider<DiscountDataSource> dataSourceProvider) {
    return new NotificationDataSourceModule_ProvideDiscountDataSourceFactory(module, dataSourceProvider);
  }
}
