/*
 * Adapts EventFragmentsModule.provideGoodFragment (map key 2) to a Factory<Fragment>. The module
 * and providers for the context, the Good history data source and the Good decorator are fixed
 * when the factory is made, and every get() reads all three and delegates to the module.
 */
package com.britetro.visual.objects.pager.history;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.britetro.event.EventHistoryItem;
import com.britetro.qrolikobject.Good;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.base.SmallDecorator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EventFragmentsModule_ProvideGoodFragmentFactory implements Factory<Fragment> {
  private final EventFragmentsModule module;

  private final Provider<Context> contextProvider;

  private final Provider<ObjectDataSource<EventHistoryItem<Good>>> dataSourceProvider;

  /**
   * Supplies the SmallDecorator for Good that the module writes into the fragment's starter args.
   */
  private final Provider<SmallDecorator<Good>> decoratorProvider;

  public EventFragmentsModule_ProvideGoodFragmentFactory(
      EventFragmentsModule module,
      Provider<Context> contextProvider,
      Provider<ObjectDataSource<EventHistoryItem<Good>>> dataSourceProvider,
      Provider<SmallDecorator<Good>> decoratorProvider) {
    // These checks apply only with assertions enabled; a null passed otherwise fails at the first
    // get().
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
    // No caching happens: provideGoodFragment is invoked on each call with freshly read inputs,
    // and Preconditions.checkNotNull turns a null result into a NullPointerException.
    return Preconditions.checkNotNull(
        module.provideGoodFragment(
            contextProvider.get(), dataSourceProvider.get(), decoratorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Same as the constructor, with the same four arguments.
   */
  public static Factory<Fragment> create(
      EventFragmentsModule module,
      Provider<Context> contextProvider,
      Provider<ObjectDataSource<EventHistoryItem<Good>>> dataSourceProvider,
      Provider<SmallDecorator<Good>> decoratorProvider) {
    return new EventFragmentsModule_ProvideGoodFragmentFactory(
        module, contextProvider, dataSourceProvider, decoratorProvider);
  }
}
