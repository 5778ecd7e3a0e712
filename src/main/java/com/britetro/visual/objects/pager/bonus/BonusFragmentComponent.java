/*
 * Dagger subcomponent built from the two modules it lists. fragments() exposes a map from an int
 * key to providers of detail fragments.
 */
package com.britetro.visual.objects.pager.bonus;

import android.support.v4.app.Fragment;

import com.britetro.visual.objects.pager.FragmentComponent;

import dagger.Subcomponent;

import java.util.Map;

import javax.inject.Provider;

@Subcomponent(modules = {LoyaltyProgramFragmentsModule.class, MemoryUserObjectDataSourceModule.class})
public interface BonusFragmentComponent extends FragmentComponent {
    @Override
    Map<Integer, Provider<Fragment>> fragments();
}
