/*
 * Puts a presenter into an event history fragment's presenter field. The constructor keeps the
 * provider, and both injectMembers and the static injectMPresenter ask it for a value on each call
 * and assign it.
 */
package com.britetro.visual.objects.objectinfo.eventhistory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EventHistoryFragment_MembersInjector
    implements MembersInjector<EventHistoryFragment> {
  private final Provider<EventHistoryPresenter> mPresenterProvider;

  public EventHistoryFragment_MembersInjector(Provider<EventHistoryPresenter> mPresenterProvider) {
    // The assert only runs when assertions are enabled, so a null provider can otherwise be stored
    // and only fails at the first injection.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<EventHistoryFragment> create(
      Provider<EventHistoryPresenter> mPresenterProvider) {
    return new EventHistoryFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(EventHistoryFragment instance) {
    // The static injectMPresenter below has no such null check.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMPresenter(
      EventHistoryFragment instance, Provider<EventHistoryPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
