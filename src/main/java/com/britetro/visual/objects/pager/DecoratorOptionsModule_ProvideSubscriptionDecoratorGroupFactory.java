/*
 * Supplies the subscription SmallDecorator to Dagger by delegating each get() to the module's
 * provideSubscriptionDecoratorGroup method, adding only a null check.
 */
package com.britetro.visual.objects.pager;

import com.britetro.qrolikobject.subscription.UserSubscription;
import com.britetro.visual.objects.base.SmallDecorator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DecoratorOptionsModule_ProvideSubscriptionDecoratorGroupFactory implements Factory<SmallDecorator<UserSubscription>> {
  private final DecoratorOptionsModule module;

  public DecoratorOptionsModule_ProvideSubscriptionDecoratorGroupFactory(DecoratorOptionsModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public SmallDecorator<UserSubscription> get() {  
    // Nothing is cached, so each call asks the module again; a null result makes
    // Preconditions.checkNotNull throw a NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideSubscriptionDecoratorGroup(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SmallDecorator<UserSubscription>> create(DecoratorOptionsModule module) {  
    return new DecoratorOptionsModule_ProvideSubscriptionDecoratorGroupFactory(module);
  }
}
