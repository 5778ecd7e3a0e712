/*
 * Sets CompanyFragment's presenter field from a Provider. This happens either through an instance
 * made by create or through the static helper that sets that one field.
 */
package com.britetro.visual.objects.objectinfo.company;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CompanyFragment_MembersInjector implements MembersInjector<CompanyFragment> {
  private final Provider<CompanyPresenter> mPresenterProvider;

  public CompanyFragment_MembersInjector(Provider<CompanyPresenter> mPresenterProvider) {  
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<CompanyFragment> create(Provider<CompanyPresenter> mPresenterProvider) {  
      return new CompanyFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(CompanyFragment instance) {  
    // A null fragment fails fast with a message, whereas injectMPresenter skips this check.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get is called on every injection, so the provider decides whether fragments share a
    // presenter.
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMPresenter(CompanyFragment instance, Provider<CompanyPresenter> mPresenterProvider) {  
    instance.mPresenter = mPresenterProvider.get();
  }
}
