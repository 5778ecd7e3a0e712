/*
 * Dagger factory that yields the user-card fragment. Each get() pulls a Context and the user-card
 * data source from their providers and calls NotificationFragmentsModule.provideCardFragment.
 * Nothing is cached here, so every call instantiates a new fragment.
 */
package com.britetro.notification;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.britetro.qrolikobject.card.UserCard;
import com.britetro.visual.objects.base.ObjectDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NotificationFragmentsModule_ProvideCardFragmentFactory implements Factory<Fragment> {
  private final NotificationFragmentsModule module;
  private final Provider<Context> contextProvider;
  private final Provider<ObjectDataSource<UserCard>> dataSourceProvider;

  public NotificationFragmentsModule_ProvideCardFragmentFactory(
      NotificationFragmentsModule module,
      Provider<Context> contextProvider,
      Provider<ObjectDataSource<UserCard>> dataSourceProvider) {
    // These asserts run only with assertions enabled. Otherwise null arguments surface only when
    // get() is called.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert dataSourceProvider != null;
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public Fragment get() {
    // The Context is fetched before the data source. A null fragment from the module throws a
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideCardFragment(contextProvider.get(), dataSourceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point that simply forwards to the constructor.
   */
  public static Factory<Fragment> create(
      NotificationFragmentsModule module,
      Provider<Context> contextProvider,
      Provider<ObjectDataSource<UserCard>> dataSourceProvider) {
    return new NotificationFragmentsModule_ProvideCardFragmentFactory(
        module, contextProvider, dataSourceProvider);
  }
}
