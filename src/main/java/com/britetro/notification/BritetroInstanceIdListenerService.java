/*
 * When the push token is refreshed for a signed-in account, marks the token as unsent and asks
 * ProcessNotificationService to register it again.
 */
package com.britetro.notification;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceIdService;
import com.britetro.app.BritetroApplication;

public class BritetroInstanceIdListenerService extends FirebaseInstanceIdService {



    @Override
    public void onTokenRefresh() {
        boolean isLogin = BritetroApplication.getInstance().authComponent().service().isAccountExists();
        if(isLogin) {
            NotificationService service
                    = BritetroApplication.getInstance().notificationComponent().service();
            // Passing false for back-off cancels any pending retry timer and resets its delay, so
            // the registration started just below is the only attempt in flight.
            service.setIsTokenSentToServer(false, false);
            Intent intent = new Intent(this, ProcessNotificationService.class);
            intent.setAction(NotificationService.ACTION_REGISTER_TOKEN);
            startService(intent);
        }
    }


}
