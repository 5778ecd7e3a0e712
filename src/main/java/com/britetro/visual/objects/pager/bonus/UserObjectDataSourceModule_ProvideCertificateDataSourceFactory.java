/*
 * Supplies an ObjectDataSource<UserCertificate> to Dagger. Each get() pulls a
 * CertificateDataSource from its provider and passes it to
 * UserObjectDataSourceModule.provideCertificateDataSource, which narrows it to the module's stored
 * id. The static create() builds the factory from a module and that provider.
 */
package com.britetro.visual.objects.pager.bonus;

import com.britetro.qrolikobject.UserCertificate;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.objectinfo.certificate.CertificateDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UserObjectDataSourceModule_ProvideCertificateDataSourceFactory implements Factory<ObjectDataSource<UserCertificate>> {
  private final UserObjectDataSourceModule module;

  private final Provider<CertificateDataSource> dataSourceProvider;

  public UserObjectDataSourceModule_ProvideCertificateDataSourceFactory(
      UserObjectDataSourceModule module,
      Provider<CertificateDataSource> dataSourceProvider) {
    // These asserts check only with assertions enabled. Otherwise a null is kept and fails when
    // get() runs.
    assert module != null;
    this.module = module;
    assert dataSourceProvider != null;
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public ObjectDataSource<UserCertificate> get() {
    // No caching: each call fetches the provider again and asks the module anew. A null result
    // throws a NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideCertificateDataSource(dataSourceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ObjectDataSource<UserCertificate>> create(
      UserObjectDataSourceModule module,
      Provider<CertificateDataSource> dataSourceProvider) {
    return new UserObjectDataSourceModule_ProvideCertificateDataSourceFactory(
        module, dataSourceProvider);
  }
}
