/*
 * Version migration step for notifications. It does nothing when no notification component exists.
 * For upgrades from version code 32 or lower it resets the notification service, and for later
 * codes it only marks the token as not yet sent. Every path returns an empty bundle.
 */
package com.britetro.notification;

import android.os.Bundle;

import com.britetro.app.BritetroApplication;
import com.britetro.versionmigration.VersionMigrationManager;

public class NotificationMigration implements VersionMigrationManager.VersionMigration {

    @Override
    public Bundle performMigration(int fromVersionCode, int toVersionCode, String fromVersionName, String toVersionName) {
        NotificationComponent notificationComponent = BritetroApplication.getInstance().notificationComponent();
        // Without a component there is no service to migrate, so the step ends without touching
        // any state.
        if (notificationComponent == null) return Bundle.EMPTY;
        NotificationService notificationService = notificationComponent.service();
        // Boundary example: from 32 the service is reset, while from 33 only the token-sent flag
        // is cleared.
        if (fromVersionCode <= 32)
            notificationService.reset();
        else
            notificationService.setIsTokenSentToServer(false);

        return Bundle.EMPTY;
    }
}
