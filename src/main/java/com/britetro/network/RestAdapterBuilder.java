package com.britetro.network;

import com.fasterxml.jackson.databind.Module;
import com.britetro.network.RequestBuilder.RequestType;

import retrofit2.Retrofit;

/**
 * Rest Adapter creator.
 */
public abstract class RestAdapterBuilder {
    private RequestType mType = RequestType.NONE;
    private Retrofit.Builder mRetrofitBuilder;

    /**
     * Register module to serialisation.
     *
     * @param module module to register.
     */
    public abstract RestAdapterBuilder registerModule(Module module);

    /**
     * @param type type of request.
     */
    public RestAdapterBuilder setType(RequestType type) {
        // A null type is ignored, so the previous type, NONE by default, is kept.
        if (type != null) {
            mType = type;
        }
        return this;
    }

    /**
     * @return retrofit builder for build rest adapter.
     */
    public Retrofit.Builder retrofitBuilder() {
        // The builder is created once, on the first call. Every later caller gets and configures
        // that same Retrofit.Builder instance.
        if (mRetrofitBuilder == null) {
            mRetrofitBuilder = createBaseBuilder();
        }
        return mRetrofitBuilder;
    }

    /**
     * Create base configuration for RestAdapter.
     *
     * @return base configuration builder.
     */
    private Retrofit.Builder createBaseBuilder() {
        return new Retrofit.Builder();

    }

    /**
     * @return build rest adapter.
     */
    public abstract Retrofit build();

    /**
     * @return builder request type.
     */
    public RequestType getType() {
        return mType;
    }
}
