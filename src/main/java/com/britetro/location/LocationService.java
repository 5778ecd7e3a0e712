/*
 * Receives work for UserLocationManager as intents and runs it on the IntentService worker thread,
 * one intent at a time, so the manager's blocking Google API calls stay off the main thread. The
 * action string selects the manager method; fused location results arrive here through the
 * PendingIntent the manager registers. Null intents and unknown actions are ignored.
 */
package com.britetro.location;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.location.LocationResult;
import com.britetro.app.BritetroApplication;

public class LocationService extends IntentService {
    private static final String mLocationServiceName = "britetro_location_service";

    UserLocationManager mUserLocationManager;

    public LocationService() {
        super(mLocationServiceName);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mUserLocationManager = ((BritetroApplication) getApplicationContext()).getAppComponent().locationManager();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if(intent != null) {
            String action = intent.getAction();
            if (UserLocationManager.ACTION_RESTART_LOCATION_UPDATE.equals(action)) {
                // A missing extra defaults to false, giving the periodic request rather than the
                // one-shot one.
                mUserLocationManager.restartLocationUpdatesInternal(intent.getBooleanExtra(UserLocationManager.KEY_IMMEDIATELY_LOCATION_UPDATE, false));
            } else if(UserLocationManager.ACTION_REQUEST_LOCATION_RESULT.equals(action)) {
                mUserLocationManager.updateNewLocation(LocationResult.extractResult(intent));
            } else if(UserLocationManager.ACTION_CHECK_LOCATION_SETTINGS.equals(action)) {
                mUserLocationManager.checkLocationEnableInternal();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
