/*
 * Lets Dagger obtain the subscription detail Fragment registered under map key 18. Each get()
 * pulls a Context and a SmallDecorator<UserSubscription> from their providers and passes both to
 * SingleLoyaltyProgramFragmentsModule.provideSubscriptionFragment. The static create() builds the
 * factory from a module and the two providers.
 */
package com.britetro.visual.objects.pager.bonus;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.britetro.qrolikobject.subscription.UserSubscription;
import com.britetro.visual.objects.base.SmallDecorator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SingleLoyaltyProgramFragmentsModule_ProvideSubscriptionFragmentFactory implements Factory<Fragment> {
  private final SingleLoyaltyProgramFragmentsModule module;

  private final Provider<Context> contextProvider;

  private final Provider<SmallDecorator<UserSubscription>> decoratorOptionsProvider;

  public SingleLoyaltyProgramFragmentsModule_ProvideSubscriptionFragmentFactory(
      SingleLoyaltyProgramFragmentsModule module,
      Provider<Context> contextProvider,
      Provider<SmallDecorator<UserSubscription>> decoratorOptionsProvider) {
    // These asserts are evaluated only when assertions are enabled. Without them, a null argument
    // is stored and fails later in get().
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert decoratorOptionsProvider != null;
    this.decoratorOptionsProvider = decoratorOptionsProvider;
  }

  @Override
  public Fragment get() {
    // Both providers are queried on every call, and each call yields a new Fragment instance. A
    // null from the module becomes a NullPointerException carrying the message below.
    return Preconditions.checkNotNull(
        module.provideSubscriptionFragment(contextProvider.get(), decoratorOptionsProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Fragment> create(
      SingleLoyaltyProgramFragmentsModule module,
      Provider<Context> contextProvider,
      Provider<SmallDecorator<UserSubscription>> decoratorOptionsProvider) {
    return new SingleLoyaltyProgramFragmentsModule_ProvideSubscriptionFragmentFactory(
        module, contextProvider, decoratorOptionsProvider);
  }
}
