/*
 * Produces the NonNativeObject data source by handing the NonNativeDataSource from its provider to
 * provideHtmlPageDatSource, which calls fromMemory on the module's stored UserObject. Each get()
 * repeats both calls. A null return raises a NullPointerException.
 */
package com.britetro.visual.objects.pager.bonus;

import com.britetro.qrolikobject.NonNativeObject;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.objectinfo.nonnative.NonNativeDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MemoryUserObjectDataSourceModule_ProvideHtmlPageDatSourceFactory
    implements Factory<ObjectDataSource<NonNativeObject>> {
  private final MemoryUserObjectDataSourceModule module;

  private final Provider<NonNativeDataSource> dataSourceProvider;

  public MemoryUserObjectDataSourceModule_ProvideHtmlPageDatSourceFactory(
      MemoryUserObjectDataSourceModule module,
      Provider<NonNativeDataSource> dataSourceProvider) {
    // Effective only with assertions enabled; otherwise a null module or provider fails later in
    // get().
    assert module != null;
    this.module = module;
    assert dataSourceProvider != null;
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public ObjectDataSource<NonNativeObject> get() {
    return Preconditions.checkNotNull(
        module.provideHtmlPageDatSource(dataSourceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Same effect as the constructor, typed as Factory.
   */
  public static Factory<ObjectDataSource<NonNativeObject>> create(
      MemoryUserObjectDataSourceModule module,
      Provider<NonNativeDataSource> dataSourceProvider) {
    return new MemoryUserObjectDataSourceModule_ProvideHtmlPageDatSourceFactory(
        module, dataSourceProvider);
  }
}
