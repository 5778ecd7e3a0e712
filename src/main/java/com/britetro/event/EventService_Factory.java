/*
 * Dagger factory singleton; each get() creates a new EventService through its no-argument
 * constructor.
 */
package com.britetro.event;

import dagger.internal.Factory;

public enum EventService_Factory implements Factory<EventService> {
    INSTANCE;
	
	@Override
    public EventService get() {
        return new EventService();
    }

    public static Factory<EventService> create() {
        return INSTANCE;
    }
}
