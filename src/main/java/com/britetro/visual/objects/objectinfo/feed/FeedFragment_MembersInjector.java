/*
 * Puts a FeedPresenter into a feed fragment's field. The constructor keeps the provider, and
 * injectMembers and the static injectMFeedPresenter each fetch a value from it and assign it.
 */
package com.britetro.visual.objects.objectinfo.feed;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FeedFragment_MembersInjector

    implements MembersInjector<FeedFragment> {
  private final Provider<FeedPresenter> mFeedPresenterProvider;

  public FeedFragment_MembersInjector(Provider<FeedPresenter> mFeedPresenterProvider) {

    // This check only runs with assertions enabled. Otherwise a null provider fails at the first
    // injection.
    assert mFeedPresenterProvider != null;
    this.mFeedPresenterProvider = mFeedPresenterProvider;
  }

  public static MembersInjector<FeedFragment> create(Provider<FeedPresenter> mFeedPresenterProvider) {
    return new FeedFragment_MembersInjector(mFeedPresenterProvider);
  }

  @Override
  public void injectMembers(FeedFragment instance) {
    // Only this path rejects a null fragment; the static variant below skips the check.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }

    instance.mFeedPresenter = mFeedPresenterProvider.get();
  }

  public static void injectMFeedPresenter(FeedFragment instance, Provider<FeedPresenter> mFeedPresenterProvider) {

    instance.mFeedPresenter = mFeedPresenterProvider.get();
  }
}
