/*
 * Supplies UserCardBonusesFragment with its pager source: each injectMembers call takes a value
 * from the provider and writes it straight into the package-visible mPagerSource field. create
 * wraps a provider in an injector, and the static injectMPagerSource does the same assignment
 * without the null check.
 */
package com.britetro.visual.objects.objectinfo.card;

import com.britetro.visual.objects.pager.bonus.UserObjectsPagerSource;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserCardBonusesFragment_MembersInjector implements MembersInjector<UserCardBonusesFragment> {
  private final Provider<UserObjectsPagerSource> mPagerSourceProvider;

  public UserCardBonusesFragment_MembersInjector(Provider<UserObjectsPagerSource> mPagerSourceProvider) {  
    // The assert runs only when assertions are enabled.
    assert mPagerSourceProvider != null;
    this.mPagerSourceProvider = mPagerSourceProvider;
  }

  @Override
  public void injectMembers(UserCardBonusesFragment instance) {  
    // A null fragment is rejected with an explicit exception instead of failing on the field
    // write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPagerSource = mPagerSourceProvider.get();
  }

  public static MembersInjector<UserCardBonusesFragment> create(Provider<UserObjectsPagerSource> mPagerSourceProvider) {  
      return new UserCardBonusesFragment_MembersInjector(mPagerSourceProvider);
  }

  public static void injectMPagerSource(UserCardBonusesFragment instance, Provider<UserObjectsPagerSource> mPagerSourceProvider) {  
    instance.mPagerSource = mPagerSourceProvider.get();
  }
}
