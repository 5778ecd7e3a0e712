/*
 * Supplies a BarcodeGraphicOverlay to the dependency graph by calling the module's provider method
 * with the Context fetched from the context provider at the moment get() is called, and throws
 * instead of returning a null result.
 */
package com.britetro.multiscan;

import android.content.Context;

import com.britetro.multiscan.visual.BarcodeGraphicOverlay;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CodeRegistrationModule_ProvideBarcodeGraphicalOverlayFactory implements Factory<BarcodeGraphicOverlay> {
  private final CodeRegistrationModule module;
  private final Provider<Context> contextProvider;

  public CodeRegistrationModule_ProvideBarcodeGraphicalOverlayFactory(
      CodeRegistrationModule module, Provider<Context> contextProvider) {
    // These null checks run only when assertions are enabled; otherwise a null module is stored
    // and fails only once get() calls into it.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public BarcodeGraphicOverlay get() {
    return Preconditions.checkNotNull(
        module.provideBarcodeGraphicalOverlay(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BarcodeGraphicOverlay> create(
      CodeRegistrationModule module, Provider<Context> contextProvider) {
    return new CodeRegistrationModule_ProvideBarcodeGraphicalOverlayFactory(module, contextProvider);
  }
}
