/*
 * Dagger factory that yields the NotificationService by calling
 * NotificationModule.provideNotificationService on each get(). It returns exactly the instance the
 * module holds.
 */
package com.britetro.notification;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NotificationModule_ProvideNotificationServiceFactory
        implements Factory<NotificationService> {
  private final NotificationModule module;

  public NotificationModule_ProvideNotificationServiceFactory(NotificationModule module) {
    // Checked only when assertions are enabled.
    assert module != null;

    this.module = module;
  }

  @Override
  public NotificationService get() {
    // A null service held by the module becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideNotificationService(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NotificationService> create(NotificationModule module) {
    return new NotificationModule_ProvideNotificationServiceFactory(module);
  }
}
