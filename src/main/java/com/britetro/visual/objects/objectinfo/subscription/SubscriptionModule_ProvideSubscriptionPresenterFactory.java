package com.britetro.visual.objects.objectinfo.subscription;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Provides SubscriptionPresenter for injection through the module's provide method.
 */
public final class SubscriptionModule_ProvideSubscriptionPresenterFactory implements Factory<SubscriptionPresenter> {
  private final SubscriptionModule module;

  public SubscriptionModule_ProvideSubscriptionPresenterFactory(SubscriptionModule module) {
    // assert only runs when assertions are enabled, so a null module is not always caught here.
    assert module != null;
    this.module = module;
  }

  @Override
  public SubscriptionPresenter get() {
    // A null presenter throws NullPointerException with this message instead of being injected.
    return Preconditions.checkNotNull(
        module.provideSubscriptionPresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SubscriptionPresenter> create(SubscriptionModule module) {
    return new SubscriptionModule_ProvideSubscriptionPresenterFactory(module);
  }
}
