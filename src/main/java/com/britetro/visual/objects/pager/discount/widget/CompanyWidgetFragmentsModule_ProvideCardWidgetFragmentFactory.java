/*
 * A Dagger factory for the card widget fragment. On every get it pulls a context and the widget
 * data source from their Providers and passes them to
 * CompanyWidgetFragmentsModule.provideCardWidgetFragment.
 */
package com.britetro.visual.objects.pager.discount.widget;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.britetro.discount.Discount;
import com.britetro.qrolikobject.CompanyObject;
import com.britetro.visual.objects.base.ObjectDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CompanyWidgetFragmentsModule_ProvideCardWidgetFragmentFactory implements Factory<Fragment> {
  private final CompanyWidgetFragmentsModule module;

  /**
   * Resolved on every get call, not at construction, so each fragment gets the context current at
   * that time.
   */
  private final Provider<Context> contextProvider;

  /**
   * Holds only the widget source, because the card fragment takes no decorator map.
   */
  private final Provider<ObjectDataSource<Discount.CompanyObjectWidget<CompanyObject>>> dataSourceProvider;

  public CompanyWidgetFragmentsModule_ProvideCardWidgetFragmentFactory(CompanyWidgetFragmentsModule module, Provider<Context> contextProvider, Provider<ObjectDataSource<Discount.CompanyObjectWidget<CompanyObject>>> dataSourceProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert dataSourceProvider != null;
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override 
  public Fragment get() {  
    // Each call builds a new fragment. A null result from the module fails at once with the given
    // message.
    return Preconditions.checkNotNull(module.provideCardWidgetFragment(contextProvider.get(), dataSourceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * The component calls this once to register the factory under map key 8.
   */
  public static Factory<Fragment> create(CompanyWidgetFragmentsModule module, Provider<Context> contextProvider, Provider<ObjectDataSource<Discount.CompanyObjectWidget<CompanyObject>>> dataSourceProvider) {  
    return new CompanyWidgetFragmentsModule_ProvideCardWidgetFragmentFactory(module, contextProvider, dataSourceProvider);
  }
}
