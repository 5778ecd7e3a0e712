/*
 * Declares a fragment-scoped Dagger subcomponent assembled from FragmentModule,
 * DecoratorsMapModule and CashierDecoratorsModule. It exposes the fragment, which may be null, the
 * decorator map keyed by integer and a Gift decorator. fragmentComponent opens a child component
 * that needs a CashierFragmentsModule instance. inject fills the fields of a
 * CashierObjectsFragment.
 */
package com.britetro.visual.objects.cashier;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.britetro.qrolikobject.Gift;
import com.britetro.qrolikobject.UserObject;
import com.britetro.visual.objects.base.SmallDecorator;
import com.britetro.visual.objects.objectinfo.FragmentModule;
import com.britetro.visual.objects.objectinfo.FragmentScope;
import com.britetro.visual.objects.pager.DecoratorsMapModule;

import dagger.Subcomponent;

import java.util.Map;

@FragmentScope
@Subcomponent(
  modules = {
    FragmentModule.class,
    DecoratorsMapModule.class,
    CashierDecoratorsModule.class
  }
)
public interface CashierListComponent {
    @Nullable
    Fragment fragment();
    Map<Integer, SmallDecorator<? extends UserObject>> decoratorOptions();
    SmallDecorator<Gift> companyGiftDecoratorOptions();

    CashierFragmentComponent fragmentComponent(CashierFragmentsModule cashierFragmentsModule);

    void inject(CashierObjectsFragment f);
}
