/*
 * Supplies the UserCertificate history data source to Dagger by delegating each get() to
 * EventHistoryDataSourceModule.provideUserCertificate. The module is the only state here, so every
 * source produced is tied to the history id that module was built with.
 */
package com.britetro.visual.objects.pager.history;

import com.britetro.event.EventHistoryItem;
import com.britetro.qrolikobject.UserCertificate;
import com.britetro.visual.objects.base.ObjectDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EventHistoryDataSourceModule_ProvideUserCertificateFactory implements Factory<ObjectDataSource<EventHistoryItem<UserCertificate>>> {
  private final EventHistoryDataSourceModule module;

  public EventHistoryDataSourceModule_ProvideUserCertificateFactory(EventHistoryDataSourceModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public ObjectDataSource<EventHistoryItem<UserCertificate>> get() {  
    // The call is checked for null and throws a NullPointerException with this message if the
    // module returns none.
    return Preconditions.checkNotNull(
        module.provideUserCertificate(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ObjectDataSource<EventHistoryItem<UserCertificate>>> create(EventHistoryDataSourceModule module) {  
    return new EventHistoryDataSourceModule_ProvideUserCertificateFactory(module);
  }
}
