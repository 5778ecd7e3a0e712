/*
 * Dagger members injector for BonusPagerFragment. injectMembers sets the package-visible
 * mDecoratorMap field from the provider and fetches the map again on every call. The static
 * injectMDecoratorMap does the same for a given provider without an injector instance.
 */
package com.britetro.visual.objects.pager.bonus;

import com.britetro.qrolikobject.UserObject;
import com.britetro.visual.objects.base.SmallDecorator;

import dagger.MembersInjector;

import java.util.Map;

import javax.inject.Provider;

public final class BonusPagerFragment_MembersInjector implements MembersInjector<BonusPagerFragment> {
  private final Provider<Map<Integer, SmallDecorator<? extends UserObject>>> mDecoratorMapProvider;

  public BonusPagerFragment_MembersInjector(
      Provider<Map<Integer, SmallDecorator<? extends UserObject>>> mDecoratorMapProvider) {  
    assert mDecoratorMapProvider != null;
    this.mDecoratorMapProvider = mDecoratorMapProvider;
  }

  public static MembersInjector<BonusPagerFragment> create(
      Provider<Map<Integer, SmallDecorator<? extends UserObject>>> mDecoratorMapProvider) {
    return new BonusPagerFragment_MembersInjector(mDecoratorMapProvider);
  }

  @Override
  public void injectMembers(BonusPagerFragment instance) {  
    // A null fragment fails at once with a NullPointerException, before the provider is asked for
    // anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mDecoratorMap = mDecoratorMapProvider.get();
  }

  public static void injectMDecoratorMap(
      BonusPagerFragment instance, Provider<Map<Integer, SmallDecorator<? extends UserObject>>> mDecoratorMapProvider) {
    instance.mDecoratorMap = mDecoratorMapProvider.get();
  }
}
