/*
 * Dagger subcomponent whose fragments() exposes the @IntoMap Fragment bindings visible to it as a
 * map from @IntKey value to a Provider.
 */
package com.britetro.visual.objects.pager.bonus;

import android.support.v4.app.Fragment;

import com.britetro.visual.objects.pager.DecoratorOptionsModule;

import dagger.Subcomponent;

import java.util.Map;

import javax.inject.Provider;

@Subcomponent(modules = {SingleLoyaltyProgramFragmentsModule.class, BonusDecoratorsMapModule.class, DecoratorOptionsModule.class})
public interface LoyaltyProgramBonusFragmentComponent {
    // Fragments are created only when a map entry's Provider.get() is called, not when the map is
    // obtained.
    Map<Integer, Provider<Fragment>> fragments();
}
