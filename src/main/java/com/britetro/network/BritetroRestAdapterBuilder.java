/*
 * Builds the Retrofit instance for the API. Jackson converts bodies through a mapper that callers
 * can extend with modules, and the RxJava call adapter subscribes on the io scheduler. A custom
 * call factory sends every Retrofit request through a fresh RequestBuilder before handing it to
 * the client that Network supplies.
 */
package com.britetro.network;

import com.fasterxml.jackson.databind.ObjectMapper;

import javax.inject.Provider;

import okhttp3.Call;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

import rx.schedulers.Schedulers;

public class BritetroRestAdapterBuilder extends RestAdapterBuilder {
    Network mNetwork;
    Provider<RequestBuilder> mBuilderProvider;

    private ObjectMapper mObjectMapper;

    public BritetroRestAdapterBuilder(Network network,
                                    Provider<RequestBuilder> builderProvider) {
        mNetwork = network;
        mBuilderProvider = builderProvider;
        mObjectMapper = new ObjectMapper();
    }

    /**
     * A null module is ignored. Modules registered here reach the converter made in build()
     * because the converter wraps this same mapper.
     */
    @Override public RestAdapterBuilder registerModule(com.fasterxml.jackson.databind.Module module) {
        if (module != null) {
            mObjectMapper.registerModule(module);
        }
        return this;
    }

    @Override public Retrofit build() {
        Retrofit.Builder builder = retrofitBuilder();
        builder.baseUrl(mNetwork.apiBaseUrl());
        builder.callFactory(new OkHttpCallFactory());
        return builder.addConverterFactory(JacksonConverterFactory.create(mObjectMapper))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build();
    }

    private class OkHttpCallFactory implements Call.Factory {
        @Override public Call newCall(Request request) {
            // A new RequestBuilder is taken for each call, so one request's state never leaks into
            // the next. The request type comes from getType().
            RequestBuilder requestBuilder = mBuilderProvider.get();
            requestBuilder.setRequestType(getType());
            // build(request) must hand back an okhttp3 Request, or the cast throws
            // ClassCastException.
            Request adaptedRequest = (Request) requestBuilder.build(request);
            // The client is looked up from Network for every call rather than cached, so each call
            // uses whatever client Network returns at that moment.
            return mNetwork.obtainClient().newCall(adaptedRequest);
        }
    }
}
