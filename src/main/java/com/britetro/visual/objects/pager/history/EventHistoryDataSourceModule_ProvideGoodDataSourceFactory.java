/*
 * Supplies the Good history data source to Dagger by calling
 * EventHistoryDataSourceModule.provideGoodDataSource on every get(). Each request therefore
 * receives a new source bound to the module's history id, and create() only wraps the constructor.
 */
package com.britetro.visual.objects.pager.history;

import com.britetro.event.EventHistoryItem;
import com.britetro.qrolikobject.Good;
import com.britetro.visual.objects.base.ObjectDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EventHistoryDataSourceModule_ProvideGoodDataSourceFactory implements Factory<ObjectDataSource<EventHistoryItem<Good>>> {
  private final EventHistoryDataSourceModule module;

  public EventHistoryDataSourceModule_ProvideGoodDataSourceFactory(EventHistoryDataSourceModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public ObjectDataSource<EventHistoryItem<Good>> get() {  
    // If the module returns null, the call throws a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        module.provideGoodDataSource(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ObjectDataSource<EventHistoryItem<Good>>> create(EventHistoryDataSourceModule module) {  
    return new EventHistoryDataSourceModule_ProvideGoodDataSourceFactory(module);
  }
}
