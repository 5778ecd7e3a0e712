/*
 * Adapts EventFragmentsModule.provideHtmlPageFragment (map key 5) to a Factory<Fragment>. Each
 * get() supplies a context, a Network and a NonNativeObject data source to the module, which
 * resolves the page URL and takes a web fragment from a new NativeComponent.
 */
package com.britetro.visual.objects.pager.history;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.britetro.network.Network;
import com.britetro.qrolikobject.NonNativeObject;
import com.britetro.visual.objects.base.ObjectDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EventFragmentsModule_ProvideHtmlPageFragmentFactory implements Factory<Fragment> {
  private final EventFragmentsModule module;

  private final Provider<Context> contextProvider;

  /**
   * Needed by the module only to make the event-history link when no URL was given, but read on
   * every call regardless.
   */
  private final Provider<Network> networkProvider;

  private final Provider<ObjectDataSource<NonNativeObject>> dataSourceProvider;

  public EventFragmentsModule_ProvideHtmlPageFragmentFactory(
      EventFragmentsModule module,
      Provider<Context> contextProvider,
      Provider<Network> networkProvider,
      Provider<ObjectDataSource<NonNativeObject>> dataSourceProvider) {
    // Enforced only under enabled assertions; otherwise null providers pass and fail later, in
    // get().
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert networkProvider != null;
    this.networkProvider = networkProvider;
    assert dataSourceProvider != null;
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public Fragment get() {
    // Runs provideHtmlPageFragment on each call, so each returned fragment comes from its own
    // NativeComponent; null is rejected with NullPointerException.
    return Preconditions.checkNotNull(
        module.provideHtmlPageFragment(
            contextProvider.get(), networkProvider.get(), dataSourceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static shortcut producing the same factory as the constructor.
   */
  public static Factory<Fragment> create(
      EventFragmentsModule module,
      Provider<Context> contextProvider,
      Provider<Network> networkProvider,
      Provider<ObjectDataSource<NonNativeObject>> dataSourceProvider) {
    return new EventFragmentsModule_ProvideHtmlPageFragmentFactory(
        module, contextProvider, networkProvider, dataSourceProvider);
  }
}
