package com.britetro.testing;

import com.britetro.app.BritetroApplication;
import com.britetro.notification.NotificationComponent;
import com.britetro.notification.NotificationService;
import com.britetro.update.UpdateManager;
import com.britetro.versionmigration.VersionMigrationManager;
import com.squareup.picasso.Picasso;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The host's part of starting the app in a new process for each test: Robolectric keeps the static
 * state of one class loader between the tests, so what a process holds ends with it before the next
 * Application is created: the singletons that the app and its libraries make once per process (Picasso's,
 * UpdateManager's, VersionMigrationManager's) are cleared, and the push token's retry timer of the
 * last app is stopped (a process's threads end with it). Touched only after an app has run (AppHost),
 * when these classes are set up.
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {
    static boolean appHasRun;

    @Override
    public void onSetupApplicationState() {
        if (!appHasRun) {
            return;
        }
        try {
            BritetroApplication last = BritetroApplication.getInstance();
            NotificationComponent notifications = last == null ? null : last.notificationComponent();
            if (notifications != null) {
                Object retry = field(NotificationService.class, "mBackOffStrategy").get(notifications.service());
                Method end = retry.getClass().getDeclaredMethod("end");
                end.setAccessible(true);
                end.invoke(retry);
            }
            field(Picasso.class, "singleton").set(null, null);
            field(UpdateManager.class, "_instance").set(null, null);
            field(VersionMigrationManager.class, "sInstance").set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
