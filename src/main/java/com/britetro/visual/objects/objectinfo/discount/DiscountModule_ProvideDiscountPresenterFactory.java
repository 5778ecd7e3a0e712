/*
 * Produces the discount presenter for injection by calling DiscountModule.provideDiscountPresenter
 * on each get. A null result is turned into a NullPointerException with a message by
 * Preconditions.checkNotNull, and create wraps a module in a new factory.
 */
package com.britetro.visual.objects.objectinfo.discount;

import com.britetro.discount.Discount;
import com.britetro.visual.objects.objectinfo.ObjectDecorator;
import com.britetro.visual.objects.objectinfo.ObjectPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DiscountModule_ProvideDiscountPresenterFactory implements Factory<ObjectPresenter<Discount, ObjectDecorator<Discount>>> {
  private final DiscountModule module;

  public DiscountModule_ProvideDiscountPresenterFactory(DiscountModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ObjectPresenter<Discount, ObjectDecorator<Discount>> get() {
    return Preconditions.checkNotNull(
        module.provideDiscountPresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ObjectPresenter<Discount, ObjectDecorator<Discount>>> create(DiscountModule module) {
    return new DiscountModule_ProvideDiscountPresenterFactory(module);
  }
}
