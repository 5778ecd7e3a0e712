/*
 * Fragment-scoped Dagger subcomponent using the decorator map and decorator option modules. Its
 * single factory method builds an EventFragmentComponent from a fragments module and a data-source
 * module for one history entry.
 */
package com.britetro.visual.objects.pager.history;

import com.britetro.visual.objects.objectinfo.FragmentScope;
import com.britetro.visual.objects.pager.DecoratorOptionsModule;
import com.britetro.visual.objects.pager.DecoratorsMapModule;

import dagger.Subcomponent;

@FragmentScope
@Subcomponent(modules = {DecoratorsMapModule.class, DecoratorOptionsModule.class})
public interface EventListComponent {
    EventFragmentComponent fragmentComponent(EventFragmentsModule fragmentsModule, EventHistoryDataSourceModule dataSourceModule);
}
