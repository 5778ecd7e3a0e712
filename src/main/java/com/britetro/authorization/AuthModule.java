/*
 * Dagger module that supplies Authorization. Each instance is built from the Context handed to the
 * module's constructor, the Network instance and a provider of RestAdapterBuilder.
 */
package com.britetro.authorization;

import android.content.Context;

import com.britetro.network.Network;
import com.britetro.network.RestAdapterBuilder;

import dagger.Module;
import dagger.Provides;

import javax.inject.Provider;

@Module
public class AuthModule
{
    //========================================================
    // Fields
    //========================================================

    private Context mContext;

    //========================================================
    // Methods
    //========================================================

    public AuthModule(Context context)
    {
        mContext = context;
    }

    /**
     * Because of AuthScope, a component with that scope reuses one Authorization. The builder
     * stays a Provider, so Authorization decides when and how often to get one.
     */
    @AuthScope
    @Provides
    public Authorization provideAuthorization(Provider<RestAdapterBuilder> builder, Network network)
    {
        return new Authorization(mContext, network, builder);
    }
}
