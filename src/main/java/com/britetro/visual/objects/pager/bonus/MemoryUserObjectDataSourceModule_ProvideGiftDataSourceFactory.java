/*
 * Produces the gift data source by handing the GiftDataSource from its provider to
 * provideGiftDataSource, which adapts the module's stored UserObject. Each get() repeats both
 * calls. The module result must be non-null or a NullPointerException is thrown.
 */
package com.britetro.visual.objects.pager.bonus;

import com.britetro.qrolikobject.UserGift;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.objectinfo.gift.GiftDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MemoryUserObjectDataSourceModule_ProvideGiftDataSourceFactory
    implements Factory<ObjectDataSource<UserGift>> {
  private final MemoryUserObjectDataSourceModule module;

  private final Provider<GiftDataSource> dataSourceProvider;

  public MemoryUserObjectDataSourceModule_ProvideGiftDataSourceFactory(
      MemoryUserObjectDataSourceModule module,
      Provider<GiftDataSource> dataSourceProvider) {
    // With assertions disabled these checks do nothing and nulls are kept.
    assert module != null;
    this.module = module;
    assert dataSourceProvider != null;
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public ObjectDataSource<UserGift> get() {
    return Preconditions.checkNotNull(
        module.provideGiftDataSource(dataSourceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Same effect as the constructor, typed as Factory.
   */
  public static Factory<ObjectDataSource<UserGift>> create(
      MemoryUserObjectDataSourceModule module,
      Provider<GiftDataSource> dataSourceProvider) {
    return new MemoryUserObjectDataSourceModule_ProvideGiftDataSourceFactory(
        module, dataSourceProvider);
  }
}
