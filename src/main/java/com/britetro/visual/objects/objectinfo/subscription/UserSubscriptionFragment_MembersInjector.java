/*
 * Supplies a UserSubscriptionFragment with its presenter by taking one instance from the provider
 * and writing it into the fragment's mPresenter field.
 */
package com.britetro.visual.objects.objectinfo.subscription;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserSubscriptionFragment_MembersInjector implements MembersInjector<UserSubscriptionFragment> {
  private final Provider<SubscriptionPresenter> mPresenterProvider;

  public UserSubscriptionFragment_MembersInjector(Provider<SubscriptionPresenter> mPresenterProvider) {  
    // This check only runs when Java assertions are enabled.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<UserSubscriptionFragment> create(Provider<SubscriptionPresenter> mPresenterProvider) {  
      return new UserSubscriptionFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(UserSubscriptionFragment instance) {  
    // A null fragment is rejected with an explicit exception before the field is written.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }

  /**
   * Static form of the same field write; unlike injectMembers, it has no null check on the
   * instance.
   */
  public static void injectMPresenter(UserSubscriptionFragment instance, Provider<SubscriptionPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
