/*
 * Gives the injector a new EventHistoryPresenter, held once per fragment scope.
 */
package com.britetro.visual.objects.objectinfo.eventhistory;

import com.britetro.visual.objects.objectinfo.FragmentScope;

import dagger.Provides;

@dagger.Module
public class EventHistoryModule {

    @Provides
    @FragmentScope
    public EventHistoryPresenter providePresenter() {
        return new EventHistoryPresenter();
    }

}
