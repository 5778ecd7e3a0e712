/*
 * Calls resetAdapters on the given EventService each time the network configurator reports a
 * domain change; neither domain argument passed in is read.
 */
package com.britetro.app.network.configurator;

import com.britetro.event.EventService;
import com.britetro.network.NetworkConfigurator;

public class EventServiceDomainChangedListener implements NetworkConfigurator.DomainChangeListener {

    private EventService mEventService;

    public EventServiceDomainChangedListener(EventService eventService) {
        mEventService = eventService;
    }

    @Override
    public void onDomainChanged(String oldDomain, String currentDomain) {
        mEventService.resetAdapters();
    }
}
