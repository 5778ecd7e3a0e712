/*
 * Dagger subcomponent that builds the event-history pager's fragment map. It draws on the event
 * fragment, event data source and decorator-options modules and exposes the result as
 * integer-keyed fragment providers.
 */
package com.britetro.visual.objects.pager.history;

import android.support.v4.app.Fragment;

import com.britetro.visual.objects.pager.DecoratorOptionsModule;
import com.britetro.visual.objects.pager.FragmentComponent;

import dagger.Subcomponent;

import java.util.Map;

import javax.inject.Provider;

@Subcomponent(
        modules = {
                EventFragmentsModule.class,
                EventHistoryDataSourceModule.class,
                DecoratorOptionsModule.class
        }
)
public interface EventFragmentComponent extends FragmentComponent {

	// Each key matches an @IntKey in EventFragmentsModule, and the matching provide method runs
	// when a provider's get() is called.
	@Override
	Map<Integer, Provider<Fragment>> fragments();
}
