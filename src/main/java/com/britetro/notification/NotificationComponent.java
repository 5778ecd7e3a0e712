/*
 * Dagger subcomponent in user scope that exposes the NotificationService and opens a fragment
 * subcomponent for one notification's data sources.
 */
package com.britetro.notification;

import com.britetro.app.UserScope;

import dagger.Subcomponent;

/**
 * Component for Notification responsible for providing {@link NotificationService}
 */
@UserScope
@Subcomponent(modules = {NotificationModule.class})
public interface NotificationComponent {

    NotificationService service();

    // The module argument wraps a single notification, so each call yields fragments bound to that
    // notification's object ids.
    NotificationFragmentComponent fragmentComponent(NotificationDataSourceModule notificationDataSourceModule);

}
