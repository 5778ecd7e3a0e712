/*
 * Declares the Dagger subcomponent built from CashierFragmentsModule. It exposes the single
 * company gift fragment under the name "company" and, through fragments(), the integer-keyed map
 * of providers for the check fragments.
 */
package com.britetro.visual.objects.cashier;

import android.support.v4.app.Fragment;

import com.britetro.visual.objects.pager.FragmentComponent;

import dagger.Subcomponent;

import java.util.Map;

import javax.inject.Named;
import javax.inject.Provider;

@Subcomponent(modules = CashierFragmentsModule.class)
public interface CashierFragmentComponent extends FragmentComponent {
    @Named("company")
    Fragment companyGiftFragment();

    @Override
    Map<Integer, Provider<Fragment>> fragments();
}
