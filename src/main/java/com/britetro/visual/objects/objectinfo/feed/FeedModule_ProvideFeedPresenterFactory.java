/*
 * Adapts FeedModule's provider method to a Factory. get calls provideFeedPresenter on every call
 * and turns a null result into a NullPointerException carrying the given message.
 */
package com.britetro.visual.objects.objectinfo.feed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FeedModule_ProvideFeedPresenterFactory
    implements Factory<FeedPresenter> {
  private final FeedModule module;

  public FeedModule_ProvideFeedPresenterFactory(FeedModule module) {
    // The assert only runs when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public FeedPresenter get() {
    return Preconditions.checkNotNull(
        module.provideFeedPresenter(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FeedPresenter> create(FeedModule module) {
    return new FeedModule_ProvideFeedPresenterFactory(module);
  }
}
