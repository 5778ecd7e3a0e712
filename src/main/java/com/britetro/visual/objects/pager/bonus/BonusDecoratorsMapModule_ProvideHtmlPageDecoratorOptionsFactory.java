/*
 * Dagger factory for the decorator map entry under key 5. Each get pulls a
 * SmallDecorator<UserHtmlPage> from the provider, passes it through the module method and rejects
 * a null result. create takes the same arguments as the constructor.
 */
package com.britetro.visual.objects.pager.bonus;

import com.britetro.qrolikobject.UserHtmlPage;
import com.britetro.qrolikobject.UserObject;
import com.britetro.visual.objects.base.SmallDecorator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BonusDecoratorsMapModule_ProvideHtmlPageDecoratorOptionsFactory implements Factory<SmallDecorator<? extends UserObject>> {
  private final BonusDecoratorsMapModule module;
  private final Provider<SmallDecorator<UserHtmlPage>> optionsProvider;

  public BonusDecoratorsMapModule_ProvideHtmlPageDecoratorOptionsFactory(
      BonusDecoratorsMapModule module, Provider<SmallDecorator<UserHtmlPage>> optionsProvider) {  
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
        module.provideHtmlPageDecoratorOptions(optionsProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SmallDecorator<? extends UserObject>> create(
      BonusDecoratorsMapModule module, Provider<SmallDecorator<UserHtmlPage>> optionsProvider) {  
    return new BonusDecoratorsMapModule_ProvideHtmlPageDecoratorOptionsFactory(module, optionsProvider);
  }
}
