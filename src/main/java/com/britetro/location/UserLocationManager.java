/*
 * Public methods such as restartLocationUpdates and checkLocationSettingsState only send intents
 * to LocationService, which calls back the matching Internal method on its worker thread. Those
 * block while connecting the shared GoogleApiClient, then register fused location requests whose
 * results return to the service and reach updateNewLocation. Each fix is stored in
 * LocationPreference, triggers a server city lookup when an account exists and a lookup is due,
 * and ends with a local broadcast. getLocationCity combines the stored city, the user's manual
 * choice and the account's city.
 */
package com.britetro.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.fasterxml.jackson.databind.module.SimpleModule;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.britetro.app.BritetroApplication;
import com.britetro.authorization.Authorization;
import com.britetro.location.serializer.AutocompleteCityDeserializer;
import com.britetro.location.serializer.LocationCityDeserializer;
import com.britetro.network.Network;
import com.britetro.network.RequestBuilder;
import com.britetro.network.RestAdapterBuilder;
import com.britetro.simpleobject.place.City;
import com.britetro.utility.utility.LocationUtility;
import com.britetro.versionmigration.VersionMigrationManager;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

public class UserLocationManager implements VersionMigrationManager.VersionMigration {

    /**
     * Caps how long the one-shot request may wait before delivering its single fix.
     */
    private static final long sMaxWaitTimeForLocationUpdate = 5 * 1000;
    private static final String sTag = "com.britetro.service.location";

    protected static final String ACTION_RESTART_LOCATION_UPDATE = sTag + ".REQUEST_RESTART_LOCATION_UPDATES";
    public static final String ACTION_REQUEST_LOCATION_RESULT = sTag + ".REQUEST_LOCATION_RESULT";
    public static final String ACTION_CHECK_LOCATION_SETTINGS = sTag + ".REQUEST_LOCATION_SETTINGS";
    protected static final String KEY_IMMEDIATELY_LOCATION_UPDATE = sTag + ".KEY_IMMEDIATELY_LOCATION_UPDATE";

    /**
     * Separate request codes keep the periodic and one-shot PendingIntents distinct, so
     * registering one never replaces the other.
     */
    private static final int mRequestCodeLocation = 1;
    private static final int mRequestCodeLocationImmediately = 2;

    private GoogleApiClient mGoogleApiClient;
    private Context mContext;
    private UserLocationRestAdapter mRestAdapter;
    private boolean mIsStarted = false;

    private LocationPreference mPreference;

    Network mNetwork;
    Authorization mAuthorization;
    private LocationSettingsResult mLocationSettingsResult;
    /**
     * Built once with the periodic parameters; it backs getSampleRequest and getSettingsRequest.
     */
    private final LocationRequest mSampleRequest;
    private LocationSettingsRequest mSettingsRequest;


    public UserLocationManager(Context context, Network network, Authorization authorization) {
        mNetwork = network;
        mAuthorization = authorization;
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .build();
        mContext = context;
        mPreference = new LocationPreference(context);
        mSampleRequest = createLocationRequest();
    }

    /**
     * The true extra makes the service register a single balanced-power fix instead of the hourly
     * request.
     */
    public void immediatelyLocationUpdate() {
        Intent serviceIntent = new Intent(mContext, LocationService.class);
        serviceIntent.setAction(ACTION_RESTART_LOCATION_UPDATE);
        serviceIntent.putExtra(KEY_IMMEDIATELY_LOCATION_UPDATE, true);
        mContext.startService(serviceIntent);
    }

    public void restartLocationUpdates(){
        Intent serviceIntent = new Intent(mContext, LocationService.class);
        serviceIntent.setAction(ACTION_RESTART_LOCATION_UPDATE);
        mContext.startService(serviceIntent);
    }

    /**
     * Runs the call synchronously on the caller's thread; Retrofit's body() is null when the
     * server answers with an error status.
     */
    @WorkerThread
    public List<City> searchCity(String query, long conutryId) throws IOException {
        return getRestAdapter().searchCity(query, conutryId).execute().body();
    }

    private GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }

    /**
     * Built lazily on first use with deserializers for City responses and city search lists;
     * resetAdapters drops it so the next call rebuilds it.
     */
    private UserLocationRestAdapter getRestAdapter() {
        if (mRestAdapter == null) {
            final RestAdapterBuilder raBuilder = BritetroApplication.getInstance().networkComponent().restAdapterBuilder();
            mRestAdapter = raBuilder.setType(RequestBuilder.RequestType.PRIVATE).registerModule(new SimpleModule()
                    .addDeserializer(City.class, new LocationCityDeserializer())
                    .setMixInAnnotation(City.class, LocationCityDeserializer.Envelope.class)
                    .addDeserializer(List.class, new AutocompleteCityDeserializer())).build().create(UserLocationRestAdapter.class);
        }
        return mRestAdapter;
    }

    @WorkerThread
    protected void restartLocationUpdatesInternal(boolean immediateLocationUpdate) {
        // Waits up to GOOGLE_API_CONNECTION_TIMEOUT_MILLS; without a successful connection or a
        // location permission, nothing is requested and only a debug log records why.
        ConnectionResult connectionResult = connectToGoogleClient();
        if (connectionResult != null && connectionResult.isSuccess()) {
            if (LocationUtility.isCoarseOrFineLocationPermissionGranted(mContext)) {
                // The one-shot request uses its own request code, so only a periodic restart
                // replaces the earlier periodic request.
                LocationRequest request = immediateLocationUpdate ? createImmediatelyLocationRequest()
                        : createLocationRequest();
                LocationServices.FusedLocationApi.requestLocationUpdates(getGoogleApiClient(),
                        request, createLocationResultIntent(mContext,
                                immediateLocationUpdate ? mRequestCodeLocationImmediately : mRequestCodeLocation));
            } else {
                Log.d("Britetro_", "location permissions doesn't granted");
            }
        } else {
            if(connectionResult != null) {
                Log.d("Britetro_", "error while connecting to google api client : " + connectionResult.getErrorMessage());
            } else {
                Log.d("Britetro_", "error while connecting to google api client : unknown error");
            }
        }
    }

    @WorkerThread
    private ConnectionResult connectToGoogleClient() {
        return mGoogleApiClient.blockingConnect(LocationServiceSettings.GOOGLE_API_CONNECTION_TIMEOUT_MILLS, TimeUnit.MILLISECONDS);
    }

    /**
     * Removes only the request registered under mRequestCodeLocation; the one-shot request ends
     * after its single update.
     */
    public void stop() {
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, createLocationResultIntent(mContext, mRequestCodeLocation));

    }

    public void checkLocationSettingsState() {
        Intent serviceIntent = new Intent(mContext, LocationService.class);
        serviceIntent.setAction(ACTION_CHECK_LOCATION_SETTINGS);
        mContext.startService(serviceIntent);
    }

    /**
     * False until checkLocationEnableInternal stores a successful settings result, and false again
     * when fine permission was missing at the last check.
     */
    public boolean isLocationEnabled() {
        return mLocationSettingsResult != null &&  mLocationSettingsResult.getStatus().isSuccess();
    }

    /**
     * A null result or one without a last fix skips storage and the city lookup, but the broadcast
     * is still sent.
     */
    @WorkerThread
    public void updateNewLocation(LocationResult locationResult) {
        Location androidLocation = locationResult == null ? null : locationResult.getLastLocation();
        if (androidLocation != null) {
            mPreference.saveLastLocation(androidLocation);
            if(mAuthorization.isAccountExists()) {
                updateLocationCity();
            }
        }
        sendLocationResultBroadcast();
    }

    @WorkerThread
    protected void checkLocationEnableInternal() {
        ConnectionResult connectionResult = connectToGoogleClient();
        boolean connectionSucceeded = connectionResult != null && connectionResult.isSuccess();
        if (connectionSucceeded) {
            boolean wasEnable = isLocationEnabled();
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
            builder.addLocationRequest(createLocationRequest());
            PendingResult<LocationSettingsResult> pendingResult =
                    LocationServices.SettingsApi.checkLocationSettings(getGoogleApiClient(), builder.build());
            // Without fine permission the check is not awaited and the result becomes null, which
            // makes isLocationEnabled false and skips the one-shot request below.
            mLocationSettingsResult = LocationUtility.isFineLocationPermissionGranted(mContext) ?
                    pendingResult.await(LocationServiceSettings.GOOGLE_API_CONNECTION_TIMEOUT_MILLS, TimeUnit.MILLISECONDS):
                    null;
            if (isLocationEnabled()) {
                // Zeroing the city stamps lets the fix from this one-shot request trigger a city
                // lookup even inside the five-minute window.
                getPreference().invalidateCityUpdateTime();
                PendingIntent immediatelyLocationResultIntent = createLocationResultIntent(mContext, mRequestCodeLocationImmediately);
                LocationServices.FusedLocationApi.requestLocationUpdates(getGoogleApiClient(),
                        createImmediatelyLocationRequest(), immediatelyLocationResultIntent);
            }
        }
        // Sent whatever the connection or settings outcome, so listeners waiting on the check
        // always hear back and can then read isLocationEnabled.
        final Intent actionLocationSettings = new Intent();
        actionLocationSettings.setAction(ACTION_CHECK_LOCATION_SETTINGS);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(actionLocationSettings);
    }

    public LocationSettingsRequest createImmediatelyLocationSettingsRequest(){
        return new LocationSettingsRequest.Builder()
                .addLocationRequest(createImmediatelyLocationRequest())
                .build();
    }

    /**
     * Interval 0 with one update asks for a single fix as soon as possible, delivered within the
     * 5-second maximum wait.
     */
    private LocationRequest createImmediatelyLocationRequest(){
        LocationRequest locationRequest = new LocationRequest();
        locationRequest
                .setMaxWaitTime(sMaxWaitTimeForLocationUpdate)
                .setInterval(0)
                .setNumUpdates(1)
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        return  locationRequest;
    }

    /**
     * Roughly hourly fixes, while fixes triggered by other apps may be accepted as often as every
     * 5 seconds.
     */
    private LocationRequest createLocationRequest() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest
                .setFastestInterval(LocationServiceSettings.LOCATION_UPDATE_FASTEST_INTERVAL_MILLS)
                .setInterval(LocationServiceSettings.LOCATION_UPDATE_INTERVAL_MILLS)
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        return locationRequest;
    }

    private PendingIntent createLocationResultIntent(Context context, int requestCode) {
        Intent resultIntent = new Intent(context, LocationService.class);
        resultIntent.setAction(ACTION_REQUEST_LOCATION_RESULT);
        // FLAG_UPDATE_CURRENT reuses any earlier PendingIntent with the same request code, so
        // removal matches the registered request.
        return PendingIntent.getService(context, requestCode, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * No network call unless a lookup is due. lastLocation is non-null here because
     * updateNewLocation saves a fix first.
     */
    private void updateLocationCity() {
        if (mPreference.isNeedToUpdateLocationCity()) {
            com.britetro.simpleobject.place.Location lastLocation = mPreference.getLastLocation();
            boolean haveError = false;
            City city = null;
            try {
                // Coordinates travel in the path; the body is an empty string.
                Response<City> response = getRestAdapter().updateLocationCity(lastLocation.getLatitude(), lastLocation.getLongitude(), "").execute();
                city = response.body();
                // A null body or the City.EMPTY sentinel counts as failure, so saveLastCity keeps
                // the old city and starts the 30-second pause.
                haveError = city == null || city == City.EMPTY;
            } catch (IOException e) {
                haveError = true;
                Log.d("Britetro_", "Fail while update location : " + e.getMessage());
            }
            mPreference.saveLastCity(city, haveError);
        }
    }

    /**
     * Asks the fused provider for a fix only when the client is already connected and a permission
     * is granted; it never connects itself. A fix found is saved, and the stored location,
     * possibly from an earlier run, is returned.
     */
    @Nullable
    public com.britetro.simpleobject.place.Location getLastLocation() {
        android.location.Location result = null;
        boolean clientConnected = mGoogleApiClient.isConnected();
        if (mGoogleApiClient != null && LocationUtility.isCoarseOrFineLocationPermissionGranted(mContext) && clientConnected) {
            result = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        }
        if (result != null) {
            mPreference.saveLastLocation(result);
        }
        return mPreference.getLastLocation();
    }

    /**
     * The manual-city setting picks the preferred or the located city; if that is null, the
     * logged-in user's city is used, or City.DEFAULT when that city does not exist.
     */
    @NonNull
    public City getLocationCity() {
        City res;
        if (mPreference.isManuallyCity()){
            res = mPreference.getPreferedCity();
        } else {
            res = mPreference.getLocationCity();
        }

        if(res == null) {
            res = mAuthorization.getLoggedInUser().getCity();
            res = res.isExist() ? res : City.DEFAULT;
        }
        return res;
    }

    public boolean isStarted() {
        return mIsStarted;
    }

    public LocationPreference getPreference() {
        return mPreference;
    }

    /**
     * Returns a new client on each call, separate from mGoogleApiClient, so the caller owns its
     * connection.
     */
    public GoogleApiClient obtainGoogleApiClient() {
        return new GoogleApiClient.Builder(mPreference.getContext())
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Versions up to 37 clear a preference file other than the one LocationPreference uses;
     * nothing is handed on, hence Bundle.EMPTY.
     */
    @Override
    public Bundle performMigration(int oldVersion, int newVersion, String oldVersionName, String newVersionName) {
        if (oldVersion <= 37) {
            //Clear location
            mPreference.getContext()
                    .getSharedPreferences("userlocationupdatemanager_preference", Context.MODE_PRIVATE)
                    .edit()
                    .clear()
                    .apply();
        }
        return Bundle.EMPTY;
    }

    public LocationRequest getSampleRequest() {
        return mSampleRequest;
    }

    /**
     * Built once from mSampleRequest and cached, unlike createImmediatelyLocationSettingsRequest,
     * which builds anew on each call.
     */
    public LocationSettingsRequest getSettingsRequest() {
        if(mSettingsRequest == null) {
            mSettingsRequest = new LocationSettingsRequest.Builder()
                    .addLocationRequest(mSampleRequest)
                    .setNeedBle(false)
                    .build();
        }
        return mSettingsRequest;
    }

    public void resetAdapters() {
        mRestAdapter = null;
    }

    /**
     * Shares the action string with the service intent but goes through LocalBroadcastManager, so
     * only receivers inside this app get it.
     */
    private void sendLocationResultBroadcast() {
        final Intent bookingIntent = new Intent(ACTION_REQUEST_LOCATION_RESULT);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(bookingIntent);
    }
}
