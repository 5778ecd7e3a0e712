/*
 * Sets GoodFragment's package-visible mPresenter from a Provider, either through an injector
 * instance or through the static helper.
 */
package com.britetro.visual.objects.objectinfo.good;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GoodFragment_MembersInjector implements MembersInjector<GoodFragment> {
  private final Provider<GoodPresenter> mPresenterProvider;

  public GoodFragment_MembersInjector(Provider<GoodPresenter> mPresenterProvider) {
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<GoodFragment> create(Provider<GoodPresenter> mPresenterProvider) {
    return new GoodFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(GoodFragment instance) {
    // Only injectMembers checks for a null fragment; injectMPresenter fails with a plain
    // NullPointerException on the field write instead.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calls get() on each injection, so whether fragments share a presenter depends on the
    // provider.
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMPresenter(GoodFragment instance, Provider<GoodPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
