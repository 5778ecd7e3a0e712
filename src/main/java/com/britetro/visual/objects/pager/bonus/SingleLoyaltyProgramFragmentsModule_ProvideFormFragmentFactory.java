/*
 * Lets Dagger obtain the Fragment bound under map key 9. get() passes a Context from its provider
 * to SingleLoyaltyProgramFragmentsModule.provideFormFragment, and create() builds the factory from
 * a module and that provider.
 */
package com.britetro.visual.objects.pager.bonus;

import android.content.Context;
import android.support.v4.app.Fragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SingleLoyaltyProgramFragmentsModule_ProvideFormFragmentFactory implements Factory<Fragment> {
  private final SingleLoyaltyProgramFragmentsModule module;

  private final Provider<Context> contextProvider;

  public SingleLoyaltyProgramFragmentsModule_ProvideFormFragmentFactory(
      SingleLoyaltyProgramFragmentsModule module, Provider<Context> contextProvider) {
    // Active only with assertions enabled. A null otherwise shows up later as a
    // NullPointerException in get().
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public Fragment get() {
    // Each call builds a new NativeComponent and fragment through the module. A null result throws
    // a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideFormFragment(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Fragment> create(
      SingleLoyaltyProgramFragmentsModule module, Provider<Context> contextProvider) {
    return new SingleLoyaltyProgramFragmentsModule_ProvideFormFragmentFactory(
        module, contextProvider);
  }
}
