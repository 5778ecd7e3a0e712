/*
 * Dagger members injector that fills MainActivity's @Inject field mUserLocationManager with a
 * fresh get() from its provider each time it injects.
 */
package com.britetro.visual.main;

import com.britetro.location.UserLocationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {

  private final Provider<UserLocationManager> mUserLocationManagerProvider;

  public MainActivity_MembersInjector(Provider<UserLocationManager> mUserLocationManagerProvider) {
    // Java assertions check this only when they are enabled at runtime.
    assert mUserLocationManagerProvider != null;
    this.mUserLocationManagerProvider = mUserLocationManagerProvider;
  }

  public static MembersInjector<MainActivity> create(Provider<UserLocationManager> mUserLocationManagerProvider) {
    return new MainActivity_MembersInjector(mUserLocationManagerProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // A null activity fails with a NullPointerException before the provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mUserLocationManager = mUserLocationManagerProvider.get();
  }

  /**
   * Static form of the same assignment, with no null check on the instance.
   */
  public static void injectMUserLocationManager(MainActivity instance, Provider<UserLocationManager> mUserLocationManagerProvider) {
    instance.mUserLocationManager = mUserLocationManagerProvider.get();
  }
}
