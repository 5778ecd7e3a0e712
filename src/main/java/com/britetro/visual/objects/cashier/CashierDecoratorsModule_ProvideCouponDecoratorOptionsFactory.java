/*
 * Wraps provideCouponDecoratorOptions as a Factory; every get() call delegates to the module held
 * since construction and returns its coupon decorator.
 */
package com.britetro.visual.objects.cashier;

import com.britetro.qrolikobject.UserCoupon;
import com.britetro.visual.objects.base.SmallDecorator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CashierDecoratorsModule_ProvideCouponDecoratorOptionsFactory implements Factory<SmallDecorator<UserCoupon>> {
  private final CashierDecoratorsModule module;

  public CashierDecoratorsModule_ProvideCouponDecoratorOptionsFactory(CashierDecoratorsModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public SmallDecorator<UserCoupon> get() {  
    // The result is checked before it is returned, because nothing downstream expects a null
    // decorator for a non-nullable binding.
    return Preconditions.checkNotNull(
        module.provideCouponDecoratorOptions(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SmallDecorator<UserCoupon>> create(CashierDecoratorsModule module) {  
    return new CashierDecoratorsModule_ProvideCouponDecoratorOptionsFactory(module);
  }
}
