/*
 * Supplies the card small decorator to Dagger by delegating to
 * DiscountWidgetDecoratorOptionsModule. The factory keeps the module it was built with, and create
 * is a static shortcut to the constructor. Every get call asks the module again, with no caching,
 * and a null result becomes a NullPointerException with the given message.
 */
package com.britetro.visual.objects.pager.discount.widget;

import com.britetro.qrolikobject.CompanyObject;
import com.britetro.visual.objects.objectinfo.decorator.CompanyWidgetSmallDecorator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DiscountWidgetDecoratorOptionsModule_ProvideCardSmallDecoratorFactory
    implements Factory<CompanyWidgetSmallDecorator<CompanyObject>> {
  private final DiscountWidgetDecoratorOptionsModule module;

  public DiscountWidgetDecoratorOptionsModule_ProvideCardSmallDecoratorFactory(
      DiscountWidgetDecoratorOptionsModule module) {
    // Checked only when the JVM runs with assertions enabled; otherwise a null module is stored
    // and fails at the first get call.
    assert module != null;
    this.module = module;
  }

  @Override
  public CompanyWidgetSmallDecorator<CompanyObject> get() {
    return Preconditions.checkNotNull(
        module.provideCardSmallDecorator(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CompanyWidgetSmallDecorator<CompanyObject>> create(
      DiscountWidgetDecoratorOptionsModule module) {
    return new DiscountWidgetDecoratorOptionsModule_ProvideCardSmallDecoratorFactory(module);
  }
}
