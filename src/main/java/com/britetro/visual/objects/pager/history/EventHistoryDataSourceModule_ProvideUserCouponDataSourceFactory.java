/*
 * Supplies the UserCoupon history data source to Dagger by delegating each get() to
 * EventHistoryDataSourceModule.provideUserCouponDataSource. The module is captured once, so every
 * coupon source it yields loads the same history entry by its id.
 */
package com.britetro.visual.objects.pager.history;

import com.britetro.event.EventHistoryItem;
import com.britetro.qrolikobject.UserCoupon;
import com.britetro.visual.objects.base.ObjectDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EventHistoryDataSourceModule_ProvideUserCouponDataSourceFactory implements Factory<ObjectDataSource<EventHistoryItem<UserCoupon>>> {
  private final EventHistoryDataSourceModule module;

  public EventHistoryDataSourceModule_ProvideUserCouponDataSourceFactory(EventHistoryDataSourceModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public ObjectDataSource<EventHistoryItem<UserCoupon>> get() {  
    // A null from provideUserCouponDataSource surfaces as a NullPointerException with this
    // message.
    return Preconditions.checkNotNull(
        module.provideUserCouponDataSource(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ObjectDataSource<EventHistoryItem<UserCoupon>>> create(EventHistoryDataSourceModule module) {  
    return new EventHistoryDataSourceModule_ProvideUserCouponDataSourceFactory(module);
  }
}
