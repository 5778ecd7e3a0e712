/*
 * Dagger factory for the CertificateDataSource binding. Every get calls
 * provideCertificateDataSource, which constructs a new object each time, and a null result throws
 * NullPointerException.
 */
package com.britetro.app.module;

import com.britetro.visual.objects.objectinfo.certificate.CertificateDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BritetroAppModule_ProvideCertificateDataSourceFactory implements Factory<CertificateDataSource> {
  private final BritetroAppModule module;

  public BritetroAppModule_ProvideCertificateDataSourceFactory(BritetroAppModule module) {
    // Active only when Java assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public CertificateDataSource get() {
    return Preconditions.checkNotNull(
        module.provideCertificateDataSource(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CertificateDataSource> create(BritetroAppModule module) {
    return new BritetroAppModule_ProvideCertificateDataSourceFactory(module);
  }
}
