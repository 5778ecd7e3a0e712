/*
 * Dagger singleton component that builds its graph from NetworkModule and exposes the Network,
 * RequestBuilder and RestAdapterBuilder it provides.
 */
package com.britetro.network;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {
        NetworkModule.class
})
public interface NetworkComponent {

    Network network();
    RequestBuilder requestBuilder();
    RestAdapterBuilder restAdapterBuilder();

}
