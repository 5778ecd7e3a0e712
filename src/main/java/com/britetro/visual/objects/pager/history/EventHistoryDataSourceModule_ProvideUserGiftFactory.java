/*
 * Supplies the UserGift history data source to Dagger by delegating each get() to
 * EventHistoryDataSourceModule.provideUserGift. Each call yields a new source for the module's
 * history id, and create() is equivalent to calling the constructor.
 */
package com.britetro.visual.objects.pager.history;

import com.britetro.event.EventHistoryItem;
import com.britetro.qrolikobject.UserGift;
import com.britetro.visual.objects.base.ObjectDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EventHistoryDataSourceModule_ProvideUserGiftFactory implements Factory<ObjectDataSource<EventHistoryItem<UserGift>>> {
  private final EventHistoryDataSourceModule module;

  public EventHistoryDataSourceModule_ProvideUserGiftFactory(EventHistoryDataSourceModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public ObjectDataSource<EventHistoryItem<UserGift>> get() {  
    // The module's result is passed through a null check that throws a NullPointerException with
    // this message.
    return Preconditions.checkNotNull(
        module.provideUserGift(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ObjectDataSource<EventHistoryItem<UserGift>>> create(EventHistoryDataSourceModule module) {  
    return new EventHistoryDataSourceModule_ProvideUserGiftFactory(module);
  }
}
