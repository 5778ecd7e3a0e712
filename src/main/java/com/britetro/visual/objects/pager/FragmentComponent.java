/*
 * Dagger subcomponent built from FragmentsModule and UserObjectDataSourceModule that exposes
 * fragments keyed by integers.
 */
package com.britetro.visual.objects.pager;

import android.support.v4.app.Fragment;

import com.britetro.visual.objects.pager.bonus.FragmentsModule;
import com.britetro.visual.objects.pager.bonus.UserObjectDataSourceModule;

import dagger.Subcomponent;

import java.util.Map;

import javax.inject.Provider;

@Subcomponent(modules = {
        FragmentsModule.class, UserObjectDataSourceModule.class
})
public interface FragmentComponent {

    // Providers defer creating a fragment until get() is called for its key.
    Map<Integer, Provider<Fragment>> fragments();

}
