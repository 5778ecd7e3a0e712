/*
 * Bridges provideSubscriptionDecoratorOptions to the Factory interface; each get() call forwards
 * to the module and returns a new subscription decorator.
 */
package com.britetro.visual.objects.cashier;

import com.britetro.qrolikobject.subscription.UserSubscription;
import com.britetro.visual.objects.base.SmallDecorator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CashierDecoratorsModule_ProvideSubscriptionDecoratorOptionsFactory implements Factory<SmallDecorator<UserSubscription>> {
  private final CashierDecoratorsModule module;

  public CashierDecoratorsModule_ProvideSubscriptionDecoratorOptionsFactory(CashierDecoratorsModule module) {  
    assert module != null;
    // The module reference is kept for the factory's whole life, and all later get() calls use it.
    this.module = module;
  }

  @Override
  public SmallDecorator<UserSubscription> get() {  
    // A null decorator never leaves this method: Preconditions throws a NullPointerException
    // carrying the message for the non-nullable binding.
    return Preconditions.checkNotNull(
        module.provideSubscriptionDecoratorOptions(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SmallDecorator<UserSubscription>> create(CashierDecoratorsModule module) {  
    return new CashierDecoratorsModule_ProvideSubscriptionDecoratorOptionsFactory(module);
  }
}
