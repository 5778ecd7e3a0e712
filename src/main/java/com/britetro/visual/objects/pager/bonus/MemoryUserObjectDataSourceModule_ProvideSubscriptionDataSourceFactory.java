/*
 * Supplies an ObjectDataSource<UserSubscription> to Dagger. Each get() pulls a
 * SubscriptionDataSource from its provider and passes it to
 * MemoryUserObjectDataSourceModule.provideSubscriptionDataSource. The static create() builds the
 * factory from a module instance and that provider.
 */
package com.britetro.visual.objects.pager.bonus;

import com.britetro.qrolikobject.subscription.UserSubscription;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.objectinfo.subscription.SubscriptionDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MemoryUserObjectDataSourceModule_ProvideSubscriptionDataSourceFactory implements Factory<ObjectDataSource<UserSubscription>> {
  private final MemoryUserObjectDataSourceModule module;

  private final Provider<SubscriptionDataSource> dataSourceProvider;

  public MemoryUserObjectDataSourceModule_ProvideSubscriptionDataSourceFactory(
      MemoryUserObjectDataSourceModule module, Provider<SubscriptionDataSource> dataSourceProvider) {
    // These asserts check only when the JVM runs with assertions enabled. With them off, a null
    // module or provider is stored here and fails later inside get().
    assert module != null;
    this.module = module;
    assert dataSourceProvider != null;
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public ObjectDataSource<UserSubscription> get() {
    // Nothing is cached: every call fetches a fresh dependency and invokes the module again. A
    // null result is rejected with a NullPointerException carrying the message below.
    return Preconditions.checkNotNull(
        module.provideSubscriptionDataSource(dataSourceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ObjectDataSource<UserSubscription>> create(
      MemoryUserObjectDataSourceModule module, Provider<SubscriptionDataSource> dataSourceProvider) {
    return new MemoryUserObjectDataSourceModule_ProvideSubscriptionDataSourceFactory(
        module, dataSourceProvider);
  }
}
