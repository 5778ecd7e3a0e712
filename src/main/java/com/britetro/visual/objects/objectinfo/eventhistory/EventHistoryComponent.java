/*
 * FragmentScope Dagger subcomponent built from EventHistoryModule that exposes the history
 * presenter and injects EventHistoryFragment fields.
 */
package com.britetro.visual.objects.objectinfo.eventhistory;

import com.britetro.visual.objects.objectinfo.FragmentScope;

import dagger.Subcomponent;

@FragmentScope
@Subcomponent(modules = EventHistoryModule.class)
public interface EventHistoryComponent {
    EventHistoryPresenter presenter();

    void inject(EventHistoryFragment fragment);
}
