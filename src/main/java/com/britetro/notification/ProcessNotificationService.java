/*
 * Works through two kinds of queued requests, one at a time on a background thread: sending the
 * push token to the server, and displaying a notification that has arrived. Registration reads the
 * token-sent flag and does nothing if the token was already sent. Otherwise it sends the current
 * FCM token and marks it sent. A failure marks it unsent, which arms the back-off retry timer.
 */
package com.britetro.notification;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.britetro.app.BritetroApplication;

public class ProcessNotificationService extends IntentService {

    protected static final String KEY_NOTIFICATION_ID = "com.britetro.notification.KEY_NOTIFICATION_ID";

    public ProcessNotificationService() {
        super("ProcessAndDisplayNotificationsService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        NotificationComponent component = ((BritetroApplication) getApplicationContext()).notificationComponent();
        String action = intent.getAction();
        // Both actions are ignored when the application has no notification component.
        if (null != component && NotificationService.ACTION_REGISTER_TOKEN.equals(action)) {
            NotificationService service = component.service();
            try {
                boolean isTokenSent = service.isTokenSentToServer();
                if (!isTokenSent) {
                    FirebaseInstanceId instanceID = FirebaseInstanceId.getInstance();
                    String token = instanceID.getToken();
                    service.sendTokenToServer(token);
                    service.setIsTokenSentToServer(true);
                }
            } catch (Exception ex) {
                // Any exception, including from the network call, lands here; marking the token
                // unsent with back-off schedules the next attempt.
                Log.d("Britetro_", " failed to reg token : " + ex.getLocalizedMessage());
                service.setIsTokenSentToServer(false);
            }
        } else if (null != component && NotificationService.ACTION_NOTIFICATION_ARRIVED.equals(action)) {
            // Arriving notifications are forwarded to the service, which moves display onto the
            // main thread.
            Notification notification =
                    (Notification) intent.getParcelableExtra(NotificationService.KEY_RECEIVED_NOTIFICATION);
            processReceivedData(this, notification);
        }
    }

    protected static void processReceivedData(Context context, Notification receivedData) {
        NotificationService notificationService =
                BritetroApplication.getInstance().notificationComponent().service();
        notificationService.notifyAboutData(receivedData);
    }
}
