/*
 * Dagger factory that yields the user-card data source. Each get() pulls a CardDataSource from its
 * provider and passes it to NotificationDataSourceModule.provideCardDataSource. Nothing is cached
 * here, so every call runs the module method again.
 */
package com.britetro.notification;

import com.britetro.qrolikobject.card.UserCard;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.objectinfo.card.CardDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NotificationDataSourceModule_ProvideCardDataSourceFactory
        implements Factory<ObjectDataSource<UserCard>> {
  private final NotificationDataSourceModule module;
  private final Provider<CardDataSource> dataSourceProvider;

  public NotificationDataSourceModule_ProvideCardDataSourceFactory(
      NotificationDataSourceModule module, Provider<CardDataSource> dataSourceProvider) {
    // These asserts only run when the JVM has assertions enabled. Otherwise null arguments pass
    // through and fail later in get().
    assert module != null;
    this.module = module;
    assert dataSourceProvider != null;
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public ObjectDataSource<UserCard> get() {
    // A null result from the module throws a NullPointerException with this message instead of
    // being returned.
    return Preconditions.checkNotNull(
        module.provideCardDataSource(dataSourceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ObjectDataSource<UserCard>> create(
      NotificationDataSourceModule module, Provider<CardDataSource> dataSourceProvider) {
    return new NotificationDataSourceModule_ProvideCardDataSourceFactory(module, dataSourceProvider);
  }
}
