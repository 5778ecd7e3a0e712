/*
 * Sets the injected presenter field on a fragment instance, reading a fresh value from the
 * presenter provider on each call. The instance method rejects a null fragment with an exception,
 * while the static helper sets the field directly.
 */
package com.britetro.visual.objects.objectinfo.card;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserCardFragment_MembersInjector implements MembersInjector<UserCardFragment> {
  private final Provider<CardPresenter> mPresenterProvider;

  public UserCardFragment_MembersInjector(Provider<CardPresenter> mPresenterProvider) {
    // The assert only runs when assertions are enabled, so a null provider may otherwise surface
    // later, in get.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<UserCardFragment> create(Provider<CardPresenter> mPresenterProvider) {
    return new UserCardFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(UserCardFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }

  /**
   * Does not check the instance for null, unlike injectMembers.
   */
  public static void injectMPresenter(UserCardFragment instance, Provider<CardPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
