/*
 * Sets the presenter field of a UserCouponFragment from a Provider, calling the provider again on
 * every injectMembers call.
 */
package com.britetro.visual.objects.objectinfo.coupon;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserCouponFragment_MembersInjector
    implements MembersInjector<UserCouponFragment> {
  private final Provider<CouponPresenter> mPresenterProvider;

  public UserCouponFragment_MembersInjector(Provider<CouponPresenter> mPresenterProvider) {  
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<UserCouponFragment> create(
      Provider<CouponPresenter> mPresenterProvider) {  
    return new UserCouponFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(UserCouponFragment instance) {  
    // A null fragment is rejected with a NullPointerException before the provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }

  /**
   * Static variant that sets the field on a given fragment without the null check.
   */
  public static void injectMPresenter(
      UserCouponFragment instance, Provider<CouponPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
