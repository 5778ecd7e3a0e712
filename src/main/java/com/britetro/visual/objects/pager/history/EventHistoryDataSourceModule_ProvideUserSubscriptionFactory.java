/*
 * Supplies the UserSubscription history data source to Dagger by delegating each get() to
 * EventHistoryDataSourceModule.provideUserSubscription. The same source type feeds the
 * subscription detail fragment factory, which requests it through a Provider of this binding.
 */
package com.britetro.visual.objects.pager.history;

import com.britetro.event.EventHistoryItem;
import com.britetro.qrolikobject.subscription.UserSubscription;
import com.britetro.visual.objects.base.ObjectDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EventHistoryDataSourceModule_ProvideUserSubscriptionFactory implements Factory<ObjectDataSource<EventHistoryItem<UserSubscription>>> {
  private final EventHistoryDataSourceModule module;

  public EventHistoryDataSourceModule_ProvideUserSubscriptionFactory(EventHistoryDataSourceModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public ObjectDataSource<EventHistoryItem<UserSubscription>> get() {  
    // The result must not be null; a null return throws a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideUserSubscription(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ObjectDataSource<EventHistoryItem<UserSubscription>>> create(EventHistoryDataSourceModule module) {  
    return new EventHistoryDataSourceModule_ProvideUserSubscriptionFactory(module);
  }
}
