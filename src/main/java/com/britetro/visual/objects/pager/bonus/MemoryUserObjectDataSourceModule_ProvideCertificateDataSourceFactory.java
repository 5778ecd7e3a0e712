/*
 * Supplies the certificate data source by passing the CertificateDataSource from its provider to
 * the module's provideCertificateDataSource, which adapts the module's stored UserObject. The
 * provider and module method are called on every get(). A null return becomes a
 * NullPointerException.
 */
package com.britetro.visual.objects.pager.bonus;

import com.britetro.qrolikobject.UserCertificate;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.objectinfo.certificate.CertificateDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MemoryUserObjectDataSourceModule_ProvideCertificateDataSourceFactory
    implements Factory<ObjectDataSource<UserCertificate>> {
  private final MemoryUserObjectDataSourceModule module;

  private final Provider<CertificateDataSource> dataSourceProvider;

  public MemoryUserObjectDataSourceModule_ProvideCertificateDataSourceFactory(
      MemoryUserObjectDataSourceModule module,
      Provider<CertificateDataSource> dataSourceProvider) {
    // These checks only fire with assertions enabled; otherwise nulls are stored and fail on
    // get().
    assert module != null;
    this.module = module;
    assert dataSourceProvider != null;
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public ObjectDataSource<UserCertificate> get() {
    return Preconditions.checkNotNull(
        module.provideCertificateDataSource(dataSourceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Equivalent to the constructor, returned as a Factory of the certificate data source.
   */
  public static Factory<ObjectDataSource<UserCertificate>> create(
      MemoryUserObjectDataSourceModule module,
      Provider<CertificateDataSource> dataSourceProvider) {
    return new MemoryUserObjectDataSourceModule_ProvideCertificateDataSourceFactory(
        module, dataSourceProvider);
  }
}
