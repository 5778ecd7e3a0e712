/*
 * Exposes provideGiftBuyIssueDecoratorOptions through Factory, so get() hands out the unwrapped
 * Gift decorator that the company gift fragment needs.
 */
package com.britetro.visual.objects.cashier;

import com.britetro.qrolikobject.Gift;
import com.britetro.visual.objects.base.SmallDecorator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CashierDecoratorsModule_ProvideGiftBuyIssueDecoratorOptionsFactory implements Factory<SmallDecorator<Gift>> {
  private final CashierDecoratorsModule module;

  public CashierDecoratorsModule_ProvideGiftBuyIssueDecoratorOptionsFactory(CashierDecoratorsModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public SmallDecorator<Gift> get() {  
    // A null from the module method is turned into a NullPointerException with this text instead
    // of being passed on to the fragment provider.
    return Preconditions.checkNotNull(
        module.provideGiftBuyIssueDecoratorOptions(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SmallDecorator<Gift>> create(CashierDecoratorsModule module) {  
    return new CashierDecoratorsModule_ProvideGiftBuyIssueDecoratorOptionsFactory(module);
  }
}
