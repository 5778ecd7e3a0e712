/*
 * Dagger factory that produces a CompanyPresenter by calling providePresenter on the held
 * CompanyModule. It stores no result, so every get() calls the module again.
 */
package com.britetro.visual.objects.objectinfo.company;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CompanyModule_ProvidePresenterFactory implements Factory<CompanyPresenter> {
  private final CompanyModule module;

  public CompanyModule_ProvidePresenterFactory(CompanyModule module) {
    // This check is active only when the JVM runs with assertions enabled.
    assert module != null;
    this.module = module;
  }

  /**
   * Calls the module on each get. A null result throws NullPointerException with the message
   * below.
   */
  @Override
  public CompanyPresenter get() {
    return Preconditions.checkNotNull(
        module.providePresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Equivalent to the constructor, but returned as the Factory interface.
   */
  public static Factory<CompanyPresenter> create(CompanyModule module) {
    return new CompanyModule_ProvidePresenterFactory(module);
  }
}
