/*
 * Provides the coupon decorator options to Dagger through DiscountWidgetDecoratorOptionsModule.
 * The module is fixed at construction, by the constructor or by the static create. Each get
 * delegates to provideCouponDecoratorOptions and rejects a null result.
 */
package com.britetro.visual.objects.pager.discount.widget;

import com.britetro.qrolikobject.CompanyObject;
import com.britetro.visual.objects.objectinfo.decorator.CompanyWidgetSmallDecorator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DiscountWidgetDecoratorOptionsModule_ProvideCouponDecoratorOptionsFactory
    implements Factory<CompanyWidgetSmallDecorator<CompanyObject>> {
  private final DiscountWidgetDecoratorOptionsModule module;

  public DiscountWidgetDecoratorOptionsModule_ProvideCouponDecoratorOptionsFactory(
      DiscountWidgetDecoratorOptionsModule module) {
    // Evaluated only with assertions on; with them off, a null module is stored and fails at the
    // first get.
    assert module != null;
    this.module = module;
  }

  @Override
  public CompanyWidgetSmallDecorator<CompanyObject> get() {
    return Preconditions.checkNotNull(
        module.provideCouponDecoratorOptions(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CompanyWidgetSmallDecorator<CompanyObject>> create(
      DiscountWidgetDecoratorOptionsModule module) {
    return new DiscountWidgetDecoratorOptionsModule_ProvideCouponDecoratorOptionsFactory(module);
  }
}
