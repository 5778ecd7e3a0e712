/*
 * Exposes the gift decorator options of DiscountWidgetDecoratorOptionsModule as a Dagger Factory.
 * Whoever holds the factory calls get. That call forwards to provideGiftDecoratorOptions on the
 * stored module each time and fails fast on null instead of passing it on.
 */
package com.britetro.visual.objects.pager.discount.widget;

import com.britetro.qrolikobject.CompanyObject;
import com.britetro.visual.objects.objectinfo.decorator.CompanyWidgetSmallDecorator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DiscountWidgetDecoratorOptionsModule_ProvideGiftDecoratorOptionsFactory
    implements Factory<CompanyWidgetSmallDecorator<CompanyObject>> {
  private final DiscountWidgetDecoratorOptionsModule module;

  public DiscountWidgetDecoratorOptionsModule_ProvideGiftDecoratorOptionsFactory(
      DiscountWidgetDecoratorOptionsModule module) {
    // This check runs only when assertions are enabled for the process.
    assert module != null;
    this.module = module;
  }

  @Override
  public CompanyWidgetSmallDecorator<CompanyObject> get() {
    return Preconditions.checkNotNull(
        module.provideGiftDecoratorOptions(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CompanyWidgetSmallDecorator<CompanyObject>> create(
      DiscountWidgetDecoratorOptionsModule module) {
    return new DiscountWidgetDecoratorOptionsModule_ProvideGiftDecoratorOptionsFactory(module);
  }
}
