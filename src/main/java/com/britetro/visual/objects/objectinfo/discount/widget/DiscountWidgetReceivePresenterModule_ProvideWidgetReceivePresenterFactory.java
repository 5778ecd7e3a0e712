/*
 * Dagger Factory that yields the receive presenter by calling the module's @Provides method. A
 * null result is rejected with a NullPointerException carrying the given message. create wraps a
 * module in a new factory, and the constructor's non-null check runs only when Java assertions are
 * enabled.
 */
package com.britetro.visual.objects.objectinfo.discount.widget;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DiscountWidgetReceivePresenterModule_ProvideWidgetReceivePresenterFactory implements Factory<CompanyWidgetReceivePresenter> {
  private final DiscountWidgetReceivePresenterModule module;

  public DiscountWidgetReceivePresenterModule_ProvideWidgetReceivePresenterFactory(DiscountWidgetReceivePresenterModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public CompanyWidgetReceivePresenter get() {  
    return Preconditions.checkNotNull(
        module.provideWidgetReceivePresenter(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CompanyWidgetReceivePresenter> create(DiscountWidgetReceivePresenterModule module) {  
    return new DiscountWidgetReceivePresenterModule_ProvideWidgetReceivePresenterFactory(module);
  }
}
