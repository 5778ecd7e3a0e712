/*
 * Dagger factory that returns NativeModule's provideNonNativeFragment result on each get. Because
 * it calls the module every time, any caching of the fragment must happen elsewhere. A null result
 * throws NullPointerException.
 */
package com.britetro.app;

import android.support.v4.app.Fragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NativeModule_ProvideNonNativeFragmentFactory implements Factory<Fragment> {
  private final NativeModule module;

  public NativeModule_ProvideNonNativeFragmentFactory(NativeModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Fragment get() {
    return Preconditions.checkNotNull(
        module.provideNonNativeFragment(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Fragment> create(NativeModule module) {
    return new NativeModule_ProvideNonNativeFragmentFactory(module);
  }
}
