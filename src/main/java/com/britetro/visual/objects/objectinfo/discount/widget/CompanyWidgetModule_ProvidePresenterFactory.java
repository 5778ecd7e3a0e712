/*
 * Dagger factory that produces a CompanyWidgetPresenter by calling providePresenter on its
 * CompanyWidgetModule. Nothing is cached here, so each get() asks the module again.
 */
package com.britetro.visual.objects.objectinfo.discount.widget;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CompanyWidgetModule_ProvidePresenterFactory implements Factory<CompanyWidgetPresenter> {
  private final CompanyWidgetModule module;

  public CompanyWidgetModule_ProvidePresenterFactory(CompanyWidgetModule module) {
    // The null check applies only when the JVM has assertions enabled.
    assert module != null;
    this.module = module;
  }

  /**
   * Calls the module on each get. A null result throws NullPointerException with the message
   * below.
   */
  @Override
  public CompanyWidgetPresenter get() {
    return Preconditions.checkNotNull(
        module.providePresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Same result as the constructor, returned as the Factory interface.
   */
  public static Factory<CompanyWidgetPresenter> create(CompanyWidgetModule module) {
    return new CompanyWidgetModule_ProvidePresenterFactory(module);
  }
}
