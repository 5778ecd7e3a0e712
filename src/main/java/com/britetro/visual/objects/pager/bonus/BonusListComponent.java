/*
 * Fragment-scoped Dagger subcomponent that fills BonusPagerFragment's decorator map from its two
 * modules. Given per-item module instances, it also creates the BonusFragmentComponent used when
 * an item is clicked.
 */
package com.britetro.visual.objects.pager.bonus;

import com.britetro.qrolikobject.UserObject;
import com.britetro.visual.objects.base.SmallDecorator;
import com.britetro.visual.objects.objectinfo.FragmentScope;
import com.britetro.visual.objects.pager.DecoratorOptionsModule;

import dagger.Subcomponent;

import java.util.Map;

@FragmentScope
@Subcomponent(modules = {BonusDecoratorsMapModule.class, DecoratorOptionsModule.class})
public interface BonusListComponent {
    Map<Integer, SmallDecorator<? extends UserObject>> decoratorOptions();
    void inject(BonusPagerFragment fragment);
    BonusFragmentComponent fragmentComponent(LoyaltyProgramFragmentsModule fragmentsModule, MemoryUserObjectDataSourceModule userObjectDataSourceModule);
}
