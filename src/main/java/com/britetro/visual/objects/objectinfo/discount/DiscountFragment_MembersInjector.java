/*
 * Fills the presenter field of a DiscountFragment from a provider, calling get again on each
 * injection. injectMembers rejects a null fragment with a NullPointerException, while the static
 * injectMPresenter sets the field without that check; the constructor's assert only runs when Java
 * assertions are enabled.
 */
package com.britetro.visual.objects.objectinfo.discount;

import com.britetro.discount.Discount;
import com.britetro.visual.objects.objectinfo.ObjectDecorator;
import com.britetro.visual.objects.objectinfo.ObjectPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DiscountFragment_MembersInjector implements MembersInjector<DiscountFragment> {
  private final Provider<ObjectPresenter<Discount, ObjectDecorator<Discount>>> mPresenterProvider;

  public DiscountFragment_MembersInjector(
      Provider<ObjectPresenter<Discount, ObjectDecorator<Discount>>> mPresenterProvider) {
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<DiscountFragment> create(
      Provider<ObjectPresenter<Discount, ObjectDecorator<Discount>>> mPresenterProvider) {
    return new DiscountFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(DiscountFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMPresenter(DiscountFragment instance,
      Provider<ObjectPresenter<Discount, ObjectDecorator<Discount>>> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
