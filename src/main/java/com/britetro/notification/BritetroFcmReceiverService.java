/*
 * Hands each incoming push whose data passes NotificationService validation to
 * ProcessNotificationService as a parsed notification, tagged with the arrived action. The display
 * work then runs in that service rather than in the receive callback. Messages that fail
 * validation are dropped without any notice.
 */
package com.britetro.notification;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.britetro.app.BritetroApplication;

/**
 * Receives FCM messages and forwards valid ones to ProcessNotificationService.
 */

public class BritetroFcmReceiverService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        NotificationComponent notificationComponent = ((BritetroApplication) getApplication()).notificationComponent();

        // A null component skips the message entirely, so nothing is validated or shown until the
        // application exposes the notification component.
        if (notificationComponent != null) {
            NotificationService service = notificationComponent.service();
            if (service.isMessageValid(remoteMessage.getData())) {
                Notification notification = service.buildForegroundMessage(remoteMessage);
                Intent processService = new Intent(this, ProcessNotificationService.class);
                processService.setAction(NotificationService.ACTION_NOTIFICATION_ARRIVED);
                processService.putExtra(NotificationService.KEY_RECEIVED_NOTIFICATION, notification);
                startService(processService);
            }
        }
    }

}
