/*
 * Feeds provideCompanyGiftFragment, the fragment bound under the name "company", from six stored
 * references: the module and five providers. Nothing is fetched at construction. Each get() pulls
 * the target fragment, target, context, gift data source and Gift decorator, so repeated calls
 * build separate fragments. create mirrors the constructor's argument order and is how callers
 * obtain an instance.
 */
package com.britetro.visual.objects.cashier;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.britetro.qrolikobject.Gift;
import com.britetro.visual.objects.base.SmallDecorator;
import com.britetro.visual.objects.objectinfo.gift.GiftDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CashierFragmentsModule_ProvideCompanyGiftFragmentFactory implements Factory<Fragment> {
  private final CashierFragmentsModule module;
  private final Provider<Fragment> targetFragmentProvider;
  private final Provider<CashierTarget> targetProvider;
  private final Provider<Context> contextProvider;
  private final Provider<GiftDataSource> dataSourceProvider;
  private final Provider<SmallDecorator<Gift>> decoratorProvider;

  /**
   * The five providers must match the module method's parameters in type and order; with
   * assertions on, a null one is rejected here.
   */
  public CashierFragmentsModule_ProvideCompanyGiftFragmentFactory(CashierFragmentsModule module, Provider<Fragment> targetFragmentProvider, Provider<CashierTarget> targetProvider, Provider<Context> contextProvider, Provider<GiftDataSource> dataSourceProvider, Provider<SmallDecorator<Gift>> decoratorProvider) {  
    assert module != null;
    this.module = module;
    assert targetFragmentProvider != null;
    this.targetFragmentProvider = targetFragmentProvider;
    assert targetProvider != null;
    this.targetProvider = targetProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert dataSourceProvider != null;
    this.dataSourceProvider = dataSourceProvider;
    assert decoratorProvider != null;
    this.decoratorProvider = decoratorProvider;
  }

  @Override
  public Fragment get() {  
    // Because the fragment binding is not nullable, a null return from the module is refused here
    // with a NullPointerException and this message.
    return Preconditions.checkNotNull(
        module.provideCompanyGiftFragment(targetFragmentProvider.get(), targetProvider.get(), contextProvider.get(), dataSourceProvider.get(), decoratorProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Fragment> create(CashierFragmentsModule module, Provider<Fragment> targetFragmentProvider, Provider<CashierTarget> targetProvider, Provider<Context> contextProvider, Provider<GiftDataSource> dataSourceProvider, Provider<SmallDecorator<Gift>> decoratorProvider) {  
    return new CashierFragmentsModule_ProvideCompanyGiftFragmentFactory(module, targetFragmentProvider, targetProvider, contextProvider, dataSourceProvider, decoratorProvider);
  }
}
