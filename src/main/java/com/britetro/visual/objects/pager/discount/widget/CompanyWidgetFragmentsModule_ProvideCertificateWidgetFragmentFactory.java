/*
 * A Dagger factory for the certificate widget fragment. Each get pulls a context, the widget data
 * source and the decorator map from their Providers. It then calls
 * CompanyWidgetFragmentsModule.provideCertificateWidgetFragment, which looks up the decorator
 * under key 3.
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

public final class CompanyWidgetFragmentsModule_ProvideCertificateWidgetFragmentFactory implements Factory<Fragment> {
  private final CompanyWidgetFragmentsModule module;

  private final Provider<Context> contextProvider;

  private final Provider<ObjectDataSource<Discount.CompanyObjectWidget<CompanyObject>>> dataSourceProvider;

  /**
   * The map's values are Providers, so a decorator is created only when the module asks for the
   * key it needs.
   */
  private final Provider<Map<Integer, Provider<CompanyWidgetSmallDecorator<CompanyObject>>>> decoratorMapProvider;

  /**
   * The asserts run only when Java assertions are enabled. Without them a null argument is stored
   * and fails later, on get.
   */
  public CompanyWidgetFragmentsModule_ProvideCertificateWidgetFragmentFactory(CompanyWidgetFragmentsModule module, Provider<Context> contextProvider, Provider<ObjectDataSource<Discount.CompanyObjectWidget<CompanyObject>>> dataSourceProvider, Provider<Map<Integer, Provider<CompanyWidgetSmallDecorator<CompanyObject>>>> decoratorMapProvider) {  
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
    // All three providers are resolved on each call, and each call returns a new fragment. A null
    // result from the module fails with the given message.
    return Preconditions.checkNotNull(module.provideCertificateWidgetFragment(contextProvider.get(), dataSourceProvider.get(), decoratorMapProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * The component calls this once to register the factory under map key 3.
   */
  public static Factory<Fragment> create(CompanyWidgetFragmentsModule module, Provider<Context> contextProvider, Provider<ObjectDataSource<Discount.CompanyObjectWidget<CompanyObject>>> dataSourceProvider, Provider<Map<Integer, Provider<CompanyWidgetSmallDecorator<CompanyObject>>>> decoratorMapProvider) {  
    return new CompanyWidgetFragmentsModule_ProvideCertificateWidgetFragmentFactory(module, contextProvider, dataSourceProvider, decoratorMapProvider);
  }
}
