/*
 * A Dagger factory that serves the widget data source by calling
 * CompanyWidgetDataSourceModule.provideWidgetDataSource. The component uses create to build it
 * once, then calls get whenever the source is needed.
 */
package com.britetro.visual.objects.pager.discount.widget;

import com.britetro.discount.Discount;
import com.britetro.qrolikobject.CompanyObject;
import com.britetro.visual.objects.base.ObjectDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CompanyWidgetDataSourceModule_ProvideWidgetDataSourceFactory implements Factory<ObjectDataSource<Discount.CompanyObjectWidget<CompanyObject>>> {
  private final CompanyWidgetDataSourceModule module;

  public CompanyWidgetDataSourceModule_ProvideWidgetDataSourceFactory(CompanyWidgetDataSourceModule module) {  
    // This check runs only when Java assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override 
  public ObjectDataSource<Discount.CompanyObjectWidget<CompanyObject>> get() {  
    // Each call asks the module again, with no caching here. A null result fails at once with the
    // given message.
    return Preconditions.checkNotNull(module.provideWidgetDataSource(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ObjectDataSource<Discount.CompanyObjectWidget<CompanyObject>>> create(CompanyWidgetDataSourceModule module) {  
    return new CompanyWidgetDataSourceModule_ProvideWidgetDataSourceFactory(module);
  }
}
