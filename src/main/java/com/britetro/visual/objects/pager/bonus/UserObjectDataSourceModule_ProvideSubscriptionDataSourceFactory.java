/*
 * Supplies an ObjectDataSource<UserSubscription> to Dagger. Each get() takes a
 * SubscriptionDataSource from its provider and passes it to
 * UserObjectDataSourceModule.provideSubscriptionDataSource, which narrows it to the module's
 * stored id. The static create() builds the factory from a module and that provider.
 */
package com.britetro.visual.objects.pager.bonus;

import com.britetro.qrolikobject.subscription.UserSubscription;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.objectinfo.subscription.SubscriptionDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UserObjectDataSourceModule_ProvideSubscriptionDataSourceFactory implements Factory<ObjectDataSource<UserSubscription>> {
  private final UserObjectDataSourceModule module;

  private final Provider<SubscriptionDataSource> dataSourceProvider;

  public UserObjectDataSourceModule_ProvideSubscriptionDataSourceFactory(
      UserObjectDataSourceModule module, Provider<SubscriptionDataSource> dataSourceProvider) {
    // These asserts run only when assertions are enabled. With them off, a null argument is kept
    // and fails later inside get().
    assert module != null;
    this.module = module;
    assert dataSourceProvider != null;
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public ObjectDataSource<UserSubscription> get() {
    // Nothing is cached: the provider and the module are called again on every request. A null
    // result throws a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        module.provideSubscriptionDataSource(dataSourceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ObjectDataSource<UserSubscription>> create(
      UserObjectDataSourceModule module, Provider<SubscriptionDataSource> dataSourceProvider) {
    return new UserObjectDataSourceModule_ProvideSubscriptionDataSourceFactory(
        module, dataSourceProvider);
  }
}
