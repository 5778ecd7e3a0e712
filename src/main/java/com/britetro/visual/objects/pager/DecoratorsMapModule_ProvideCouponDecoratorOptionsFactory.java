/*
 * Builds the map entry for key 1. On each get() the coupon decorator is fetched from
 * optionsProvider and passed through DecoratorsMapModule.provideCouponDecoratorOptions, which
 * returns it as SmallDecorator<? extends UserObject>.
 */
package com.britetro.visual.objects.pager;

import com.britetro.qrolikobject.UserCoupon;
import com.britetro.qrolikobject.UserObject;
import com.britetro.visual.objects.base.SmallDecorator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DecoratorsMapModule_ProvideCouponDecoratorOptionsFactory implements Factory<SmallDecorator<? extends UserObject>> {
  private final DecoratorsMapModule module;
  /**
   * Asked again on every get(); this class keeps no instance of its own.
   */
  private final Provider<SmallDecorator<UserCoupon>> optionsProvider;

  public DecoratorsMapModule_ProvideCouponDecoratorOptionsFactory(DecoratorsMapModule module, Provider<SmallDecorator<UserCoupon>> optionsProvider) {  
    assert module != null;
    this.module = module;
    assert optionsProvider != null;
    this.optionsProvider = optionsProvider;
  }

  @Override
  public SmallDecorator<? extends UserObject> get() {  
    // Null is rejected with a NullPointerException, so the map never holds a null decorator.
    return Preconditions.checkNotNull(
        module.provideCouponDecoratorOptions(optionsProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SmallDecorator<? extends UserObject>> create(DecoratorsMapModule module, Provider<SmallDecorator<UserCoupon>> optionsProvider) {  
    return new DecoratorsMapModule_ProvideCouponDecoratorOptionsFactory(module, optionsProvider);
  }
}
