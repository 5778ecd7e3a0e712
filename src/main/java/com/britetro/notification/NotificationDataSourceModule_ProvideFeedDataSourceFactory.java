/*
 * Dagger factory that yields the feed-item data source. Each get() fetches a FeedDataSource from
 * its provider and passes it to NotificationDataSourceModule.provideFeedDataSource, which looks up
 * the news item by the notification's company object id. The factory stores only the module and
 * the provider, so every call builds a fresh source.
 */
package com.britetro.notification;

import com.britetro.news.FeedItem;
import com.britetro.qrolikobject.CompanyObject;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.objectinfo.feed.FeedDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NotificationDataSourceModule_ProvideFeedDataSourceFactory
        implements Factory<ObjectDataSource<FeedItem<CompanyObject>>> {
  private final NotificationDataSourceModule module;
  private final Provider<FeedDataSource> dataSourceProvider;

  public NotificationDataSourceModule_ProvideFeedDataSourceFactory(
      NotificationDataSourceModule module, Provider<FeedDataSource> dataSourceProvider) {
    // Checked only when assertions are enabled.
    assert module != null;
    this.module = module;
    assert dataSourceProvider != null;
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public ObjectDataSource<FeedItem<CompanyObject>> get() {
    // Converts a null from the module into a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        module.provideFeedDataSource(dataSourceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ObjectDataSource<FeedItem<CompanyObject>>> create(
      NotificationDataSourceModule module, Provider<FeedDataSource> dataSourceProvider) {
    return new NotificationDataSourceModule_ProvideFeedDataSourceFactory(module, dataSourceProvider);
  }
}
