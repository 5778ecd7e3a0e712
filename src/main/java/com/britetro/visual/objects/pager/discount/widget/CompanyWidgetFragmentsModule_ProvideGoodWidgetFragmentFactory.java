/*
 * Supplies the good widget fragment by handing a fresh Context, data source and decorator-provider
 * map to the module's provideGoodWidgetFragment on each get(). It shares its constructor, fields
 * and null check with the gift and subscription factories, and differs from them only in the
 * module method it calls.
 */
package com.britetro.visual.objects.pager.discount.widget;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.britetro.discount.Discount;
import com.britetro.qrolikobject.CompanyObject;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.objectinfo.decorator.CompanyWidgetSmallDecorator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

public final class CompanyWidgetFragmentsModule_ProvideGoodWidgetFragmentFactory
    implements Factory<Fragment> {
  private final CompanyWidgetFragmentsModule module;

  private final Provider<Context> contextProvider;

  private final Provider<ObjectDataSource<Discount.CompanyObjectWidget<CompanyObject>>>
      dataSourceProvider;

  /**
   * The decorators arrive as providers inside the map, so none is created unless the module asks
   * for one.
   */
  private final Provider<Map<Integer, Provider<CompanyWidgetSmallDecorator<CompanyObject>>>>
      decoratorMapProvider;

  public CompanyWidgetFragmentsModule_ProvideGoodWidgetFragmentFactory(
      CompanyWidgetFragmentsModule module,
      Provider<Context> contextProvider,
      Provider<ObjectDataSource<Discount.CompanyObjectWidget<CompanyObject>>> dataSourceProvider,
      Provider<Map<Integer, Provider<CompanyWidgetSmallDecorator<CompanyObject>>>>
          decoratorMapProvider) {
    // These checks run only under enabled assertions; without them a null provider surfaces later
    // as a NullPointerException in get().
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert dataSourceProvider != null;
    this.dataSourceProvider = dataSourceProvider;
    assert decoratorMapProvider != null;
    this.decoratorMapProvider = decoratorMapProvider;
  }

  @Override
  public Fragment get() {
    // The providers are resolved in the module's parameter order, and a null fragment from the
    // module is rejected with this message.
    return
        Preconditions.checkNotNull(
            module.provideGoodWidgetFragment(
                contextProvider.get(), dataSourceProvider.get(), decoratorMapProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Equivalent to the constructor, returning the factory through its interface type.
   */
  public static Factory<Fragment> create(
      CompanyWidgetFragmentsModule module,
      Provider<Context> contextProvider,
      Provider<ObjectDataSource<Discount.CompanyObjectWidget<CompanyObject>>> dataSourceProvider,
      Provider<Map<Integer, Provider<CompanyWidgetSmallDecorator<CompanyObject>>>>
          decoratorMapProvider) {
    return new CompanyWidgetFragmentsModule_ProvideGoodWidgetFragmentFactory(
        module, contextProvider, dataSourceProvider, decoratorMapProvider);
  }
}
