/*
 * Dagger factory that produces a CertificatePresenter by calling providePresenter on the
 * CertificateModule it holds. It caches nothing, so each get() asks the module again.
 */
package com.britetro.visual.objects.objectinfo.certificate;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CertificateModule_ProvidePresenterFactory implements Factory<CertificatePresenter> {
  private final CertificateModule module;

  public CertificateModule_ProvidePresenterFactory(CertificateModule module) {
    // The null check runs only when assertions are enabled for the JVM.
    assert module != null;
    this.module = module;
  }

  /**
   * Calls the module on each get. A null result throws NullPointerException with the message
   * below.
   */
  @Override
  public CertificatePresenter get() {
    return Preconditions.checkNotNull(
        module.providePresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Gives the same result as the constructor, typed as the Factory interface.
   */
  public static Factory<CertificatePresenter> create(CertificateModule module) {
    return new CertificateModule_ProvidePresenterFactory(module);
  }
}
