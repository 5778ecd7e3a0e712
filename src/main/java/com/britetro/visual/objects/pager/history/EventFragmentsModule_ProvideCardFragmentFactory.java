/*
 * Adapts EventFragmentsModule.provideCardFragment (map key 8) to a Factory<Fragment>. It holds the
 * module plus providers for the method's inputs, and on each get() it pulls a context and a card
 * data source and asks the module for a fragment.
 */
package com.britetro.visual.objects.pager.history;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.britetro.event.EventHistoryItem;
import com.britetro.qrolikobject.card.UserCard;
import com.britetro.visual.objects.base.ObjectDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EventFragmentsModule_ProvideCardFragmentFactory implements Factory<Fragment> {
  private final EventFragmentsModule module;

  private final Provider<Context> contextProvider;

  /**
   * There is no decorator provider here, which matches provideCardFragment passing null as its
   * decorator.
   */
  private final Provider<ObjectDataSource<EventHistoryItem<UserCard>>> dataSourceProvider;

  public EventFragmentsModule_ProvideCardFragmentFactory(
      EventFragmentsModule module,
      Provider<Context> contextProvider,
      Provider<ObjectDataSource<EventHistoryItem<UserCard>>> dataSourceProvider) {
    // These asserts run only when assertions are enabled; otherwise a null argument is stored and
    // fails later, at get().
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert dataSourceProvider != null;
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public Fragment get() {
    // The providers are read on every call, so each get() runs provideCardFragment again rather
    // than reusing a result; a null result throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideCardFragment(contextProvider.get(), dataSourceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static route to the same constructor, taking the same three arguments in the same order.
   */
  public static Factory<Fragment> create(
      EventFragmentsModule module,
      Provider<Context> contextProvider,
      Provider<ObjectDataSource<EventHistoryItem<UserCard>>> dataSourceProvider) {
    return new EventFragmentsModule_ProvideCardFragmentFactory(
        module, contextProvider, dataSourceProvider);
  }
}
