/*
 * Resolves the nullable CashierTarget binding: on each get() it fetches the target fragment from
 * its provider and passes it to provideCashierTarget.
 */
package com.britetro.visual.objects.cashier;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CashierFragmentsModule_ProvideCashierTargetFactory implements Factory<CashierTarget> {
  private final CashierFragmentsModule module;
  private final Provider<Fragment> targetFragmentProvider;

  public CashierFragmentsModule_ProvideCashierTargetFactory(CashierFragmentsModule module, Provider<Fragment> targetFragmentProvider) {  
    assert module != null;
    this.module = module;
    assert targetFragmentProvider != null;
    this.targetFragmentProvider = targetFragmentProvider;
  }

  /**
   * Unlike the other factories, this get() applies no null check, because the binding and the
   * module method are both nullable; a null fragment yields a null target.
   */
  @Override
  @Nullable
  public CashierTarget get() {  
    return module.provideCashierTarget(targetFragmentProvider.get());
  }

  public static Factory<CashierTarget> create(CashierFragmentsModule module, Provider<Fragment> targetFragmentProvider) {  
    return new CashierFragmentsModule_ProvideCashierTargetFactory(module, targetFragmentProvider);
  }
}
