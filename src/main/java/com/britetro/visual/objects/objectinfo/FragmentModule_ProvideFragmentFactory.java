package com.britetro.visual.objects.objectinfo;

import android.support.v4.app.Fragment;

import dagger.internal.Factory;

/**
 * Calls FragmentModule.provideFragment on every get(). The method is @Nullable, so a null fragment
 * is handed on as it is, without a null check.
 */
public final class FragmentModule_ProvideFragmentFactory implements Factory<Fragment> {
  private final FragmentModule module;

  public FragmentModule_ProvideFragmentFactory(FragmentModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Fragment get() {
    return module.provideFragment();
  }

  public static Factory<Fragment> create(FragmentModule module) {
    return new FragmentModule_ProvideFragmentFactory(module);
  }
}
