package com.britetro.testing;

import com.squareup.picasso.Picasso;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * The host's part of starting the app in a new process for each test: Robolectric keeps the static
 * state of the libraries between the tests of one class loader, so the Picasso instance that the app
 * installs once per process (Network) is cleared before the next Application is created. Picasso is
 * touched only after an app has run (AppHost), when its class is set up.
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {
    static boolean appHasRun;

    @Override
    public void onSetupApplicationState() {
        if (!appHasRun) {
            return;
        }
        try {
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
