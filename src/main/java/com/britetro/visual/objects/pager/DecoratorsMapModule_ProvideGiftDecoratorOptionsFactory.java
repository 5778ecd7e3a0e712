/*
 * Builds the map entry for key 4. Each get() takes the gift decorator from optionsProvider and
 * passes it through DecoratorsMapModule.provideGiftDecoratorOptions, which returns it unchanged
 * but typed as SmallDecorator<? extends UserObject>.
 */
package com.britetro.visual.objects.pager;

import com.britetro.qrolikobject.UserGift;
import com.britetro.qrolikobject.UserObject;
import com.britetro.visual.objects.base.SmallDecorator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DecoratorsMapModule_ProvideGiftDecoratorOptionsFactory implements Factory<SmallDecorator<? extends UserObject>> {
  private final DecoratorsMapModule module;
  /**
   * Read on every get(); no decorator is stored in this class.
   */
  private final Provider<SmallDecorator<UserGift>> optionsProvider;

  public DecoratorsMapModule_ProvideGiftDecoratorOptionsFactory(DecoratorsMapModule module, Provider<SmallDecorator<UserGift>> optionsProvider) {  
    assert module != null;
    this.module = module;
    assert optionsProvider != null;
    this.optionsProvider = optionsProvider;
  }

  @Override
  public SmallDecorator<? extends UserObject> get() {  
    // If the module returns null, checkNotNull throws a NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideGiftDecoratorOptions(optionsProvider.get()),  "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SmallDecorator<? extends UserObject>> create(DecoratorsMapModule module, Provider<SmallDecorator<UserGift>> optionsProvider) {
      return new DecoratorsMapModule_ProvideGiftDecoratorOptionsFactory(module, optionsProvider);
  }
}
