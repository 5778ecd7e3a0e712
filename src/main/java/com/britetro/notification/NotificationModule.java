/*
 * Dagger module that hands out, in user scope, the NotificationService instance it was constructed
 * with.
 */
package com.britetro.notification;

import com.britetro.app.UserScope;

import dagger.Provides;

/**
 * User scoped module for creating {@link NotificationService}
 */
@dagger.Module
public class NotificationModule {

    private NotificationService mNotificationService;

    public NotificationModule(NotificationService notificationService) {
        mNotificationService = notificationService;
    }

    @UserScope
    @Provides
    @SuppressWarnings("unused")
    public NotificationService provideNotificationService() {
        // Returns the constructor's instance, so the service is created outside Dagger. A null
        // instance fails in the generated factory.
        return mNotificationService;
    }

}
