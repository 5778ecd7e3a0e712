/*
 * Supplies the UserCard history data source to Dagger by delegating each get() to
 * EventHistoryDataSourceModule.provideUserCardDataSource. Because the module builds a new source
 * per call, two requests never share an instance, though both read the same history id.
 */
package com.britetro.visual.objects.pager.history;

import com.britetro.event.EventHistoryItem;
import com.britetro.qrolikobject.card.UserCard;
import com.britetro.visual.objects.base.ObjectDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EventHistoryDataSourceModule_ProvideUserCardDataSourceFactory implements Factory<ObjectDataSource<EventHistoryItem<UserCard>>> {
  private final EventHistoryDataSourceModule module;

  public EventHistoryDataSourceModule_ProvideUserCardDataSourceFactory(EventHistoryDataSourceModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public ObjectDataSource<EventHistoryItem<UserCard>> get() {  
    // A null return from the module is turned into a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideUserCardDataSource(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ObjectDataSource<EventHistoryItem<UserCard>>> create(EventHistoryDataSourceModule module) {  
    return new EventHistoryDataSourceModule_ProvideUserCardDataSourceFactory(module);
  }
}
