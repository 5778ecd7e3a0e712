/*
 * Feeds the subscription decorator options from DiscountWidgetDecoratorOptionsModule into Dagger.
 * It holds the module from construction and delegates each get to
 * provideSubscriptionDecoratorOptions without caching. If the module hands back null, it throws a
 * NullPointerException with a fixed message.
 */
package com.britetro.visual.objects.pager.discount.widget;

import com.britetro.qrolikobject.CompanyObject;
import com.britetro.visual.objects.objectinfo.decorator.CompanyWidgetSmallDecorator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DiscountWidgetDecoratorOptionsModule_ProvideSubscriptionDecoratorOptionsFactory
    implements Factory<CompanyWidgetSmallDecorator<CompanyObject>> {
  private final DiscountWidgetDecoratorOptionsModule module;

  public DiscountWidgetDecoratorOptionsModule_ProvideSubscriptionDecoratorOptionsFactory(
      DiscountWidgetDecoratorOptionsModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public CompanyWidgetSmallDecorator<CompanyObject> get() {
    // Fails here, at the point of provision, rather than letting a null decorator reach whoever
    // requested it.
    return Preconditions.checkNotNull(
        module.provideSubscriptionDecoratorOptions(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CompanyWidgetSmallDecorator<CompanyObject>> create(
      DiscountWidgetDecoratorOptionsModule module) {
    return new DiscountWidgetDecoratorOptionsModule_ProvideSubscriptionDecoratorOptionsFactory(
        module);
  }
}
