/*
 * Turns provideGiftDecoratorOptions into a Factory; get() calls the stored module each time and
 * yields the wrapped UserGift decorator.
 */
package com.britetro.visual.objects.cashier;

import com.britetro.qrolikobject.UserGift;
import com.britetro.visual.objects.base.SmallDecorator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CashierDecoratorsModule_ProvideGiftDecoratorOptionsFactory implements Factory<SmallDecorator<UserGift>> {
  private final CashierDecoratorsModule module;

  public CashierDecoratorsModule_ProvideGiftDecoratorOptionsFactory(CashierDecoratorsModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public SmallDecorator<UserGift> get() {  
    // The check applies because the provider method carries no @Nullable, so returning null from
    // it fails with the given message.
    return Preconditions.checkNotNull(
        module.provideGiftDecoratorOptions(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SmallDecorator<UserGift>> create(CashierDecoratorsModule module) {  
    return new CashierDecoratorsModule_ProvideGiftDecoratorOptionsFactory(module);
  }
}
