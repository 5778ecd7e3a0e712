/*
 * Fills the two injected fields of a CashierObjectsFragment: the decorator map keyed by integer
 * and the Gift decorator. injectMembers takes one value from each stored provider and writes it
 * straight into the fragment's fields. Those fields therefore cannot be private. The two static
 * methods each set one field from a provider passed in, for callers that inject the fields
 * separately.
 */
package com.britetro.visual.objects.cashier;

import com.britetro.qrolikobject.Gift;
import com.britetro.qrolikobject.UserObject;
import com.britetro.visual.objects.base.SmallDecorator;

import dagger.MembersInjector;

import java.util.Map;

import javax.inject.Provider;

public final class CashierObjectsFragment_MembersInjector
    implements MembersInjector<CashierObjectsFragment> {
  private final Provider<Map<Integer, SmallDecorator<? extends UserObject>>>
      mDecoratorsMapProvider;

  private final Provider<SmallDecorator<Gift>> mGiftBuyIssueDecoratorOptionsProvider;

  public CashierObjectsFragment_MembersInjector(
      Provider<Map<Integer, SmallDecorator<? extends UserObject>>> mDecoratorsMapProvider,
      Provider<SmallDecorator<Gift>> mGiftBuyIssueDecoratorOptionsProvider) {
    // Like the other asserts here, this check runs only when assertions are enabled.
    assert mDecoratorsMapProvider != null;
    this.mDecoratorsMapProvider = mDecoratorsMapProvider;
    assert mGiftBuyIssueDecoratorOptionsProvider != null;
    this.mGiftBuyIssueDecoratorOptionsProvider = mGiftBuyIssueDecoratorOptionsProvider;
  }

  public static MembersInjector<CashierObjectsFragment> create(
      Provider<Map<Integer, SmallDecorator<? extends UserObject>>> mDecoratorsMapProvider,
      Provider<SmallDecorator<Gift>> mGiftBuyIssueDecoratorOptionsProvider) {
    return new CashierObjectsFragment_MembersInjector(
        mDecoratorsMapProvider, mGiftBuyIssueDecoratorOptionsProvider);
  }

  @Override
  public void injectMembers(CashierObjectsFragment instance) {
    // A null fragment is rejected with NullPointerException before either provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The map is assigned before the Gift decorator. If the second provider throws, the map field
    // keeps its new value.
    instance.mDecoratorsMap = mDecoratorsMapProvider.get();
    instance.mGiftBuyIssueDecoratorOptions = mGiftBuyIssueDecoratorOptionsProvider.get();
  }

  public static void injectMDecoratorsMap(
      CashierObjectsFragment instance,
      Provider<Map<Integer, SmallDecorator<? extends UserObject>>> mDecoratorsMapProvider) {
    // There is no null check on instance here. Java evaluates the right side before checking the
    // target, so a null instance still calls the provider and then throws NullPointerException.
    instance.mDecoratorsMap = mDecoratorsMapProvider.get();
  }

  public static void injectMGiftBuyIssueDecoratorOptions(
      CashierObjectsFragment instance,
      Provider<SmallDecorator<Gift>> mGiftBuyIssueDecoratorOptionsProvider) {
    // Same order as above: the provider runs first, and a null instance throws only at the field
    // write.
    instance.mGiftBuyIssueDecoratorOptions = mGiftBuyIssueDecoratorOptionsProvider.get();
  }
}
