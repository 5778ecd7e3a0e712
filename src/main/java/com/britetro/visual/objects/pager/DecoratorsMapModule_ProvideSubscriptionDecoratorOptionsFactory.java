/*
 * Builds the map entry for key 18. Each get() fetches the subscription decorator from
 * optionsProvider and passes it through DecoratorsMapModule.provideSubscriptionDecoratorOptions,
 * which returns the same object widened to the wildcard type.
 */
package com.britetro.visual.objects.pager;

import com.britetro.qrolikobject.UserObject;
import com.britetro.qrolikobject.subscription.UserSubscription;
import com.britetro.visual.objects.base.SmallDecorator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DecoratorsMapModule_ProvideSubscriptionDecoratorOptionsFactory implements Factory<SmallDecorator<? extends UserObject>> {
  private final DecoratorsMapModule module;
  /**
   * Queried on every get(), so the same instance comes back only if that provider's binding is
   * scoped.
   */
  private final Provider<SmallDecorator<UserSubscription>> optionsProvider;

  public DecoratorsMapModule_ProvideSubscriptionDecoratorOptionsFactory(DecoratorsMapModule module, Provider<SmallDecorator<UserSubscription>> optionsProvider) {  
    assert module != null;
    this.module = module;
    assert optionsProvider != null;
    this.optionsProvider = optionsProvider;
  }

  @Override
  public SmallDecorator<? extends UserObject> get() {  
    // A null result throws NullPointerException here rather than being stored in the map.
    return Preconditions.checkNotNull(
        module.provideSubscriptionDecoratorOptions(optionsProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SmallDecorator<? extends UserObject>> create(DecoratorsMapModule module, Provider<SmallDecorator<UserSubscription>> optionsProvider) {  
    return new DecoratorsMapModule_ProvideSubscriptionDecoratorOptionsFactory(module, optionsProvider);
  }
}
