/*
 * Supplies the non-native object data source to Dagger. Each get() pulls a NonNativeDataSource
 * from its Provider and passes it to the module, which narrows it to the module's history id. The
 * module and the provider are captured once in the constructor and reused across calls.
 */
package com.britetro.visual.objects.pager.history;

import com.britetro.qrolikobject.NonNativeObject;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.objectinfo.nonnative.NonNativeDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EventHistoryDataSourceModule_ProvideNonNativeDataSourceFactory implements Factory<ObjectDataSource<NonNativeObject>> {
  private final EventHistoryDataSourceModule module;
  private final Provider<NonNativeDataSource> dataSourceProvider;

  public EventHistoryDataSourceModule_ProvideNonNativeDataSourceFactory(
      EventHistoryDataSourceModule module,
      Provider<NonNativeDataSource> dataSourceProvider) {  
    // The null checks on both arguments apply only when assertions are enabled.
    assert module != null;
    this.module = module;
    assert dataSourceProvider != null;
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public ObjectDataSource<NonNativeObject> get() {  
    // The provider is asked for a NonNativeDataSource on each call; whether that is a new instance
    // depends on its own binding. A null result from the module throws with the given message.
    return Preconditions.checkNotNull(
        module.provideNonNativeDataSource(dataSourceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ObjectDataSource<NonNativeObject>> create(
      EventHistoryDataSourceModule module,
      Provider<NonNativeDataSource> dataSourceProvider) {  
    return new EventHistoryDataSourceModule_ProvideNonNativeDataSourceFactory(module, dataSourceProvider);
  }
}
