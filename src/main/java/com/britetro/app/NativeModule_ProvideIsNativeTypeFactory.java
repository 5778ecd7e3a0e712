/*
 * Dagger factory that returns NativeModule's provideIsNativeType value, calling the module on each
 * get and throwing NullPointerException if it returns null.
 */
package com.britetro.app;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NativeModule_ProvideIsNativeTypeFactory implements Factory<Boolean> {
  private final NativeModule module;

  public NativeModule_ProvideIsNativeTypeFactory(NativeModule module) {
    // Checked only when Java assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public Boolean get() {
    return Preconditions.checkNotNull(
        module.provideIsNativeType(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Boolean> create(NativeModule module) {
    return new NativeModule_ProvideIsNativeTypeFactory(module);
  }
}
