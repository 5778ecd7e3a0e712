/*
 * Produces the gift Fragment by delegating to provideGiftFragment on the supplied module. The
 * three values it passes, a Context, a gift data source and a decorator, are drawn fresh from
 * their providers. The providers are held as given and queried on every get(), so the module
 * method runs once per request. If the module returns null, Preconditions.checkNotNull throws
 * instead of letting null reach the caller.
 */
package com.britetro.visual.objects.pager.bonus;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.britetro.qrolikobject.UserGift;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.base.SmallDecorator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FragmentsModule_ProvideGiftFragmentFactory implements Factory<Fragment> {
  private final FragmentsModule module;

  private final Provider<Context> contextProvider;

  private final Provider<ObjectDataSource<UserGift>> dataSourceProvider;

  private final Provider<SmallDecorator<UserGift>> decoratorOptionsProvider;

  public FragmentsModule_ProvideGiftFragmentFactory(
      FragmentsModule module,
      Provider<Context> contextProvider,
      Provider<ObjectDataSource<UserGift>> dataSourceProvider,
      Provider<SmallDecorator<UserGift>> decoratorOptionsProvider) {
    // Checked only under assertions; with them off, nulls are accepted here and break at get().
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert dataSourceProvider != null;
    this.dataSourceProvider = dataSourceProvider;
    assert decoratorOptionsProvider != null;
    this.decoratorOptionsProvider = decoratorOptionsProvider;
  }

  @Override
  public Fragment get() {
    return Preconditions.checkNotNull(
        module.provideGiftFragment(
            contextProvider.get(), dataSourceProvider.get(), decoratorOptionsProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Wraps the constructor so callers can hold the result as a plain Factory<Fragment>.
   */
  public static Factory<Fragment> create(
      FragmentsModule module,
      Provider<Context> contextProvider,
      Provider<ObjectDataSource<UserGift>> dataSourceProvider,
      Provider<SmallDecorator<UserGift>> decoratorOptionsProvider) {
    return new FragmentsModule_ProvideGiftFragmentFactory(
        module, contextProvider, dataSourceProvider, decoratorOptionsProvider);
  }
}
