/*
 * Hands out the Fragment bound under key 9 by calling provideFormFragment on the given
 * LoyaltyProgramFragmentsModule with a Context and a NonNativeObject data source from their
 * providers. Both providers are queried anew on each get(), and the module method builds a new
 * NativeComponent per call. A null result is rejected with a NullPointerException rather than
 * returned.
 */
package com.britetro.visual.objects.pager.bonus;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.britetro.qrolikobject.NonNativeObject;
import com.britetro.visual.objects.base.ObjectDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LoyaltyProgramFragmentsModule_ProvideFormFragmentFactory
    implements Factory<Fragment> {
  private final LoyaltyProgramFragmentsModule module;

  private final Provider<Context> contextProvider;

  private final Provider<ObjectDataSource<NonNativeObject>> dataSourceProvider;

  public LoyaltyProgramFragmentsModule_ProvideFormFragmentFactory(
      LoyaltyProgramFragmentsModule module,
      Provider<Context> contextProvider,
      Provider<ObjectDataSource<NonNativeObject>> dataSourceProvider) {
    // Enforced only when assertions are enabled; otherwise a null provider is stored here and
    // fails at get().
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert dataSourceProvider != null;
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public Fragment get() {
    // The context provider is called before the data source provider, following argument order.
    return Preconditions.checkNotNull(
        module.provideFormFragment(contextProvider.get(), dataSourceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Same as the constructor, exposed as Factory<Fragment>.
   */
  public static Factory<Fragment> create(
      LoyaltyProgramFragmentsModule module,
      Provider<Context> contextProvider,
      Provider<ObjectDataSource<NonNativeObject>> dataSourceProvider) {
    return new LoyaltyProgramFragmentsModule_ProvideFormFragmentFactory(
        module, contextProvider, dataSourceProvider);
  }
}
