/*
 * Wraps provideGoodDecoratorOptions of DiscountWidgetDecoratorOptionsModule in a Dagger Factory.
 * The constructor or create stores the module, and every get call repeats the module call, so the
 * result is as fresh or as shared as the module makes it. A null return becomes a
 * NullPointerException.
 */
package com.britetro.visual.objects.pager.discount.widget;

import com.britetro.qrolikobject.CompanyObject;
import com.britetro.visual.objects.objectinfo.decorator.CompanyWidgetSmallDecorator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DiscountWidgetDecoratorOptionsModule_ProvideGoodDecoratorOptionsFactory
    implements Factory<CompanyWidgetSmallDecorator<CompanyObject>> {
  private final DiscountWidgetDecoratorOptionsModule module;

  public DiscountWidgetDecoratorOptionsModule_ProvideGoodDecoratorOptionsFactory(
      DiscountWidgetDecoratorOptionsModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public CompanyWidgetSmallDecorator<CompanyObject> get() {
    // The message names the rule that was broken: this binding is not marked @Nullable.
    return Preconditions.checkNotNull(
        module.provideGoodDecoratorOptions(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CompanyWidgetSmallDecorator<CompanyObject>> create(
      DiscountWidgetDecoratorOptionsModule module) {
    return new DiscountWidgetDecoratorOptionsModule_ProvideGoodDecoratorOptionsFactory(module);
  }
}
