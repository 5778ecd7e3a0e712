/*
 * Dagger factory that yields the feed fragment. Each get() fetches a Context and the feed-item
 * data source from their providers and hands them to
 * NotificationFragmentsModule.provideFeedFragment. The factory holds only the module and the two
 * providers, so every call produces a new fragment instance.
 */
package com.britetro.notification;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.britetro.news.FeedItem;
import com.britetro.qrolikobject.CompanyObject;
import com.britetro.visual.objects.base.ObjectDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NotificationFragmentsModule_ProvideFeedFragmentFactory implements Factory<Fragment> {
  private final NotificationFragmentsModule module;
  private final Provider<Context> contextProvider;
  private final Provider<ObjectDataSource<FeedItem<CompanyObject>>> dataSourceProvider;

  public NotificationFragmentsModule_ProvideFeedFragmentFactory(
      NotificationFragmentsModule module,
      Provider<Context> contextProvider,
      Provider<ObjectDataSource<FeedItem<CompanyObject>>> dataSourceProvider) {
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
    // Converts a null from the module into a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        module.provideFeedFragment(contextProvider.get(), dataSourceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point that forwards to the constructor.
   */
  public static Factory<Fragment> create(
      NotificationFragmentsModule module,
      Provider<Context> contextProvider,
      Provider<ObjectDataSource<FeedItem<CompanyObject>>> dataSourceProvider) {
    return new NotificationFragmentsModule_ProvideFeedFragmentFactory(
        module, contextProvider, dataSourceProvider);
  }
}
