/*
 * Produces the certificate check fragment for the integer-keyed map by collecting the five inputs
 * of provideCertificateFragment from their providers. The constructor stores one Provider per
 * input together with the module. get() resolves them all again on every call, so each call yields
 * a new fragment built from the providers' current values. create takes the module and providers
 * in the same order as the constructor.
 */
package com.britetro.visual.objects.cashier;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.britetro.qrolikobject.UserCertificate;
import com.britetro.visual.objects.base.SmallDecorator;
import com.britetro.visual.objects.objectinfo.certificate.CertificateDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CashierFragmentsModule_ProvideCertificateFragmentFactory implements Factory<Fragment> {
  private final CashierFragmentsModule module;
  private final Provider<Fragment> targetFragmentProvider;
  private final Provider<CashierTarget> targetProvider;
  private final Provider<Context> contextProvider;
  private final Provider<CertificateDataSource> dataSourceProvider;
  private final Provider<SmallDecorator<UserCertificate>> decoratorProvider;

  /**
   * Assertions check each argument only when they are enabled. The providers are stored without
   * being called, so nothing is resolved until get().
   */
  public CashierFragmentsModule_ProvideCertificateFragmentFactory(CashierFragmentsModule module, Provider<Fragment> targetFragmentProvider, Provider<CashierTarget> targetProvider, Provider<Context> contextProvider, Provider<CertificateDataSource> dataSourceProvider, Provider<SmallDecorator<UserCertificate>> decoratorProvider) {  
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
    // Providers are called in parameter order: target fragment, target, context, data source, then
    // decorator. A null fragment from the module becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideCertificateFragment(targetFragmentProvider.get(), targetProvider.get(), contextProvider.get(), dataSourceProvider.get(), decoratorProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Fragment> create(CashierFragmentsModule module, Provider<Fragment> targetFragmentProvider, Provider<CashierTarget> targetProvider, Provider<Context> contextProvider, Provider<CertificateDataSource> dataSourceProvider, Provider<SmallDecorator<UserCertificate>> decoratorProvider) {  
    return new CashierFragmentsModule_ProvideCertificateFragmentFactory(module, targetFragmentProvider, targetProvider, contextProvider, dataSourceProvider, decoratorProvider);
  }
}
