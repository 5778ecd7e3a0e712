/*
 * Fills LoginActivity's package-visible mAuthorization field from a Provider, either through an
 * instance made by create or through the static injectMAuthorization. Each call asks the provider
 * again, so whether injected instances share one Authorization depends on that provider.
 */
package com.britetro.visual.authorization;

import com.britetro.authorization.Authorization;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
  private final Provider<Authorization> mAuthorizationProvider;

  public LoginActivity_MembersInjector(Provider<Authorization> mAuthorizationProvider) {  
    assert mAuthorizationProvider != null;
    this.mAuthorizationProvider = mAuthorizationProvider;
  }

  public static MembersInjector<LoginActivity> create(Provider<Authorization> mAuthorizationProvider) {  
      return new LoginActivity_MembersInjector(mAuthorizationProvider);
  }

  @Override
  @SuppressWarnings("unchecked") // We never call injectMembers on a raw type
  public void injectMembers(LoginActivity instance) {  
    // A null target is rejected before the provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }

    instance.mAuthorization = this.mAuthorizationProvider.get();
  }

  public static void injectMAuthorization(
      LoginActivity instance, Provider<Authorization> mAuthorizationProvider) {  
      instance.mAuthorization = mAuthorizationProvider.get();
  }
}
