/*
 * Dagger factory for the decorator map entry under key 9. Each get pulls a
 * SmallDecorator<UserForm> from the provider, passes it through the module method and rejects a
 * null result. create takes the same arguments as the constructor.
 */
package com.britetro.visual.objects.pager.bonus;

import com.britetro.qrolikobject.UserForm;
import com.britetro.qrolikobject.UserObject;
import com.britetro.visual.objects.base.SmallDecorator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BonusDecoratorsMapModule_ProvideFormDecoratorOptionsFactory implements Factory<SmallDecorator<? extends UserObject>> {
  private final BonusDecoratorsMapModule module;
  private final Provider<SmallDecorator<UserForm>> optionsProvider;

  public BonusDecoratorsMapModule_ProvideFormDecoratorOptionsFactory(
      BonusDecoratorsMapModule module, Provider<SmallDecorator<UserForm>> optionsProvider) {  
    // These asserts run only when assertions are enabled; otherwise a null argument is stored, and
    // get fails when it calls it.
    assert module != null;
    this.module = module;
    assert optionsProvider != null;
    this.optionsProvider = optionsProvider;
  }

  @Override
  public SmallDecorator<? extends UserObject> get() {  
    // Preconditions.checkNotNull throws a NullPointerException with this message if the module
    // method returns null.
    return Preconditions.checkNotNull(
        module.provideFormDecoratorOptions(optionsProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SmallDecorator<? extends UserObject>> create(
      BonusDecoratorsMapModule module, Provider<SmallDecorator<UserForm>> optionsProvider) {  
    return new BonusDecoratorsMapModule_ProvideFormDecoratorOptionsFactory(module, optionsProvider);
  }
}
