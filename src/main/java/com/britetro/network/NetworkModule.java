/*
 * Wires networking objects for dependency injection. It supplies one Network per component built
 * from the given Context, a new OkHttpRequestBuilder on each request, and a rest adapter builder
 * that receives a Provider so it can obtain a RequestBuilder per call.
 */
package com.britetro.network;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

import javax.inject.Provider;
import javax.inject.Singleton;

@Module
public class NetworkModule {
    private Context mContext;

    public NetworkModule(Context context) {
        mContext = context;
    }

    @Singleton
    @Provides
    public Network provideNetwork() {
        return new Network(mContext);
    }

    @Provides
    public RequestBuilder provideRequestBuilder() {
        return new OkHttpRequestBuilder();
    }

    @Provides
    public RestAdapterBuilder provideRestAdapterBuilder(Network network,
            Provider<RequestBuilder> requestBuilderProvider) {
        return new BritetroRestAdapterBuilder(network, requestBuilderProvider);
    }
}
