/*
 * Dagger module: it provides one CodeRegistrationManager for each user scope and a new, unscoped
 * BarcodeGraphicOverlay on every injection.
 */
package com.britetro.multiscan;

import android.content.Context;

import com.britetro.app.UserScope;
import com.britetro.multiscan.visual.BarcodeGraphicOverlay;
import com.britetro.network.Network;
import com.britetro.network.RestAdapterBuilder;

import dagger.Lazy;
import dagger.Provides;

@dagger.Module
public class CodeRegistrationModule {

    /**
     * User-scoped, so each scope builds one manager, and that constructor also replaces the static
     * instance.
     */
    @UserScope
    @Provides
    public CodeRegistrationManager provideCodeRegistrationManager(Context context, Network network, Lazy<RestAdapterBuilder> lazyRestAdapterBuilder) {
        return new CodeRegistrationManager(context, network, lazyRestAdapterBuilder);
    }

    @Provides
    public BarcodeGraphicOverlay provideBarcodeGraphicalOverlay(Context context) {
        return new BarcodeGraphicOverlay(context);
    }

}
