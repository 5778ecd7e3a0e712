/*
 * Supplies a Fragment to Dagger by calling EventFragmentsModule.provideSubscriptionFragment with a
 * Context, a subscription history data source and a small subscription decorator. Each of these
 * comes from its Provider on every get(). The module and the three providers are stored once at
 * construction and reused by every later call, and create() is a static shortcut for the
 * constructor.
 */
package com.britetro.visual.objects.pager.history;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.britetro.event.EventHistoryItem;
import com.britetro.qrolikobject.subscription.UserSubscription;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.base.SmallDecorator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EventFragmentsModule_ProvideSubscriptionFragmentFactory implements Factory<Fragment> {
  private final EventFragmentsModule module;
  private final Provider<Context> contextProvider;
  private final Provider<ObjectDataSource<EventHistoryItem<UserSubscription>>> dataSourceProvider;
  private final Provider<SmallDecorator<UserSubscription>> decoratorProvider;

  public EventFragmentsModule_ProvideSubscriptionFragmentFactory(
      EventFragmentsModule module,
      Provider<Context> contextProvider,
      Provider<ObjectDataSource<EventHistoryItem<UserSubscription>>> dataSourceProvider,
      Provider<SmallDecorator<UserSubscription>> decoratorProvider) {
    // These asserts only check anything when Java assertions are enabled; otherwise a null module
    // is stored and the first get() fails with a NullPointerException.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert dataSourceProvider != null;
    this.dataSourceProvider = dataSourceProvider;
    assert decoratorProvider != null;
    this.decoratorProvider = decoratorProvider;
  }

  @Override
  public Fragment get() {  
    // The providers are resolved in argument order (context, data source, decorator) on each call
    // and nothing is cached here. A null result from the module becomes a NullPointerException
    // carrying this message.
    return Preconditions.checkNotNull(
        module.provideSubscriptionFragment(contextProvider.get(), dataSourceProvider.get(), decoratorProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Fragment> create(
      EventFragmentsModule module,
      Provider<Context> contextProvider,
      Provider<ObjectDataSource<EventHistoryItem<UserSubscription>>> dataSourceProvider,
      Provider<SmallDecorator<UserSubscription>> decoratorProvider) {  
    return new EventFragmentsModule_ProvideSubscriptionFragmentFactory(module, contextProvider, dataSourceProvider, decoratorProvider);
  }
}
