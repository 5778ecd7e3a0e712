/*
 * Implements Dagger's MembersInjector for UserLoginForm by storing a value from the Authorization
 * provider into the fragment's mAuthorization field. Each injectMembers call asks the provider
 * again, and a null fragment raises NullPointerException. injectMAuthorization makes the same
 * assignment for a given provider, without the null check.
 */
package com.britetro.visual.authorization;

import com.britetro.authorization.Authorization;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserLoginForm_MembersInjector implements MembersInjector<UserLoginForm> {
  private final Provider<Authorization> mAuthorizationProvider;

  public UserLoginForm_MembersInjector(Provider<Authorization> mAuthorizationProvider) {  
    assert mAuthorizationProvider != null;
    this.mAuthorizationProvider = mAuthorizationProvider;
  }

  public static MembersInjector<UserLoginForm> create(Provider<Authorization> mAuthorizationProvider) {  
      return new UserLoginForm_MembersInjector(mAuthorizationProvider);
  }

  @Override
  public void injectMembers(UserLoginForm instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mAuthorization = mAuthorizationProvider.get();
  }

  public static void injectMAuthorization(UserLoginForm instance, Provider<Authorization> mAuthorizationProvider) {
    instance.mAuthorization = mAuthorizationProvider.get();
  }
}
