/*
 * Provides the form small decorator from DiscountWidgetDecoratorOptionsModule as a Dagger Factory.
 * get is the only path to the value: it calls the stored module each time and stops with a
 * NullPointerException if the module yields null.
 */
package com.britetro.visual.objects.pager.discount.widget;

import com.britetro.qrolikobject.CompanyObject;
import com.britetro.visual.objects.objectinfo.decorator.CompanyWidgetSmallDecorator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DiscountWidgetDecoratorOptionsModule_ProvideFormSmallDecoratorFactory
    implements Factory<CompanyWidgetSmallDecorator<CompanyObject>> {
  private final DiscountWidgetDecoratorOptionsModule module;

  public DiscountWidgetDecoratorOptionsModule_ProvideFormSmallDecoratorFactory(
      DiscountWidgetDecoratorOptionsModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public CompanyWidgetSmallDecorator<CompanyObject> get() {
    return Preconditions.checkNotNull(
        module.provideFormSmallDecorator(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point equal to calling the constructor; it adds no caching or scoping of its own.
   */
  public static Factory<CompanyWidgetSmallDecorator<CompanyObject>> create(
      DiscountWidgetDecoratorOptionsModule module) {
    return new DiscountWidgetDecoratorOptionsModule_ProvideFormSmallDecoratorFactory(module);
  }
}
