/*
 * Hands Dagger the certificate decorator options from DiscountWidgetDecoratorOptionsModule. The
 * constructor and create both just store the module. get calls provideCertificateDecoratorOptions
 * on every request and keeps nothing, so whether one decorator instance is reused is up to the
 * module.
 */
package com.britetro.visual.objects.pager.discount.widget;

import com.britetro.qrolikobject.CompanyObject;
import com.britetro.visual.objects.objectinfo.decorator.CompanyWidgetSmallDecorator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DiscountWidgetDecoratorOptionsModule_ProvideCertificateDecoratorOptionsFactory
    implements Factory<CompanyWidgetSmallDecorator<CompanyObject>> {
  private final DiscountWidgetDecoratorOptionsModule module;

  public DiscountWidgetDecoratorOptionsModule_ProvideCertificateDecoratorOptionsFactory(
      DiscountWidgetDecoratorOptionsModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public CompanyWidgetSmallDecorator<CompanyObject> get() {
    // Preconditions.checkNotNull returns the value unchanged, or throws NullPointerException with
    // this message when the module returned null.
    return Preconditions.checkNotNull(
        module.provideCertificateDecoratorOptions(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CompanyWidgetSmallDecorator<CompanyObject>> create(
      DiscountWidgetDecoratorOptionsModule module) {
    return new DiscountWidgetDecoratorOptionsModule_ProvideCertificateDecoratorOptionsFactory(
        module);
  }
}
