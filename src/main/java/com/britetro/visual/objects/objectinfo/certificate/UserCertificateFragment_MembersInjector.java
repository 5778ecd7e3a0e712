/*
 * Sets UserCertificateFragment's presenter field from a Provider. This happens either through an
 * instance made by create or through the static helper that sets that one field.
 */
package com.britetro.visual.objects.objectinfo.certificate;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserCertificateFragment_MembersInjector
        implements MembersInjector<UserCertificateFragment> {
  private final Provider<CertificatePresenter> mPresenterProvider;

  public UserCertificateFragment_MembersInjector(Provider<CertificatePresenter> mPresenterProvider) {  
    // This check runs only when Java assertions are enabled.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<UserCertificateFragment> create(Provider<CertificatePresenter> mPresenterProvider) {  
      return new UserCertificateFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(UserCertificateFragment instance) {  
    // A null fragment fails fast with a message, whereas injectMPresenter writes the field without
    // this check.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get is called on every injection, so whether fragments share a presenter depends on the
    // provider.
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMPresenter(UserCertificateFragment instance, Provider<CertificatePresenter> mPresenterProvider) {  
    instance.mPresenter = mPresenterProvider.get();
  }
}
