/*
 * Supplies an ObjectDataSource<UserGift> to Dagger. Each get() takes a GiftDataSource from its
 * provider and passes it to UserObjectDataSourceModule.provideGiftDataSource, which narrows it to
 * the module's stored id. create() builds the factory from a module and that provider.
 */
package com.britetro.visual.objects.pager.bonus;

import com.britetro.qrolikobject.UserGift;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.objectinfo.gift.GiftDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UserObjectDataSourceModule_ProvideGiftDataSourceFactory implements Factory<ObjectDataSource<UserGift>> {
  private final UserObjectDataSourceModule module;

  private final Provider<GiftDataSource> dataSourceProvider;

  public UserObjectDataSourceModule_ProvideGiftDataSourceFactory(
      UserObjectDataSourceModule module, Provider<GiftDataSource> dataSourceProvider) {
    // Checked only with assertions enabled. Otherwise a null is stored and fails in get().
    assert module != null;
    this.module = module;
    assert dataSourceProvider != null;
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public ObjectDataSource<UserGift> get() {
    // Every call fetches a fresh dependency and calls the module. A null result becomes a
    // NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideGiftDataSource(dataSourceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ObjectDataSource<UserGift>> create(
      UserObjectDataSourceModule module, Provider<GiftDataSource> dataSourceProvider) {
    return new UserObjectDataSourceModule_ProvideGiftDataSourceFactory(
        module, dataSourceProvider);
  }
}
