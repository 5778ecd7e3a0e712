/*
 * Hands out the Fragment bound under key 5 by calling provideHtmlPageFragment on the given
 * LoyaltyProgramFragmentsModule with a Context and a NonNativeObject data source. Both come fresh
 * from their providers on each get(). The module method builds a new NativeComponent per call, so
 * nothing is cached at this level. A null result is rejected with a NullPointerException rather
 * than returned.
 */
package com.britetro.visual.objects.pager.bonus;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.britetro.qrolikobject.NonNativeObject;
import com.britetro.visual.objects.base.ObjectDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LoyaltyProgramFragmentsModule_ProvideHtmlPageFragmentFactory
    implements Factory<Fragment> {
  private final LoyaltyProgramFragmentsModule module;

  private final Provider<Context> contextProvider;

  private final Provider<ObjectDataSource<NonNativeObject>> dataSourceProvider;

  public LoyaltyProgramFragmentsModule_ProvideHtmlPageFragmentFactory(
      LoyaltyProgramFragmentsModule module,
      Provider<Context> contextProvider,
      Provider<ObjectDataSource<NonNativeObject>> dataSourceProvider) {
    // Active only with assertions enabled; with them off a null slips through until get().
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert dataSourceProvider != null;
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public Fragment get() {
    // The context provider is queried first, then the data source provider.
    return Preconditions.checkNotNull(
        module.provideHtmlPageFragment(contextProvider.get(), dataSourceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Same as the constructor, exposed as Factory<Fragment>.
   */
  public static Factory<Fragment> create(
      LoyaltyProgramFragmentsModule module,
      Provider<Context> contextProvider,
      Provider<ObjectDataSource<NonNativeObject>> dataSourceProvider) {
    return new LoyaltyProgramFragmentsModule_ProvideHtmlPageFragmentFactory(
        module, contextProvider, dataSourceProvider);
  }
}
