/*
 * Keeps the device's last known position, the city the server resolved for it and the timing of
 * city lookups in memory, mirrored to a private preference file so they survive restarts. The
 * constructor restores all of it, then reads the user's chosen city from the app's default
 * preferences and re-reads it whenever that key changes. Callers save a fix, ask
 * isNeedToUpdateLocationCity whether a lookup is due, then report the outcome through
 * saveLastCity, which throttles retries after failures. Permission-prompt flags are stored
 * alongside.
 */
package com.britetro.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.britetro.R;
import com.britetro.simpleobject.place.City;
import com.britetro.simpleobject.place.Location;

import java.io.IOException;

public class LocationPreference {
    /**
     * Holds location, city, update time and permission flags; the manual-city switch and preferred
     * city live in the default preferences instead.
     */
    private static final String mPreferenceFileName = "britetro_location_user_location_service_preference";

    private static final String mKeyLastLocation = "last_location_key";
    private static final String mKeyLocationCity = "location_city_key";
    private static final String mKeyCityUpdateTime = "location_city_update_time";
    private static final String mKeyIsAskedForCoarsePermission = "key_asked_for_coarse_permission";
    private static final String mKeyIsAskedForFinePermission = "key_asked_for_fine_permission";

    private Location mLastLocation;
    private City mLocationCity;
    /**
     * Elapsed-realtime stamp of the last successful city save; it is persisted, so after a reboot
     * it can be ahead of the restarted clock.
     */
    private long mCityUpdateTime;
    /**
     * Stamp of the last failed or empty lookup, kept only in memory and reset to 0 on restore, so
     * the retry pause never outlives the process.
     */
    private long mCityTryToUpdateTime;
    private Context mContext;
    private boolean mIsAskedForCoarsePermission;
    private boolean mIsAskedForFinePermission;
    private final ObjectMapper mObjectMapper = new ObjectMapper();
    private final String sKeyCityManually;
    private final String sKeyLocationGroup;
    private final String sKeyPrefCity;
    private City mPreferedCity;
    /**
     * Held in a final field because SharedPreferences keeps registered listeners only weakly; an
     * unreferenced listener could be collected and stop firing.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener mOnPreferedCityChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (TextUtils.equals(key, sKeyPrefCity)) {
                restorePrefCity();
            }
        }
    };

    public LocationPreference(Context context) {
        // These keys must be read before restoreState, since restorePrefCity looks up
        // sKeyPrefCity.
        sKeyCityManually = context.getString(R.string.location_auto_city_pref_key);
        sKeyLocationGroup = context.getString(R.string.location_group_pref_key);
        sKeyPrefCity = context.getString(R.string.location_prefered_city_pref_key);
        mContext = context;
        restoreState();
        PreferenceManager.getDefaultSharedPreferences(mContext)
                .registerOnSharedPreferenceChangeListener(mOnPreferedCityChangeListener);
    }

    private SharedPreferences getPreference() {
        return mContext.getSharedPreferences(mPreferenceFileName, Context.MODE_PRIVATE);
    }

    /**
     * Null input changes nothing. The memory copy is replaced before serialization, so if writing
     * JSON fails getLastLocation still returns the new fix but it is not persisted.
     */
    public void saveLastLocation(android.location.Location androidLocation) {
        if (androidLocation != null) {
            // Location's constructor takes longitude first, then latitude.
            mLastLocation = new Location(androidLocation.getLongitude(), androidLocation.getLatitude());
            SharedPreferences sp = getPreference();
            SharedPreferences.Editor editor = sp.edit();
            try {
                editor.putString(mKeyLastLocation, mLastLocation == null ? "" : mObjectMapper.writeValueAsString(mLastLocation)).apply();
            } catch (JsonProcessingException e) {
                Log.d("Britetro_", "can't save location setting : " + e.getLocalizedMessage());
            }
        }
    }

    public Location getLastLocation() {
        return mLastLocation;
    }

    /**
     * A failed or null result only stamps the retry time and keeps the previous city. On success
     * the city is cached and written, and the success time is stored even if serialization failed.
     */
    public void saveLastCity(City city, boolean error) {
        long currentTime = SystemClock.elapsedRealtime();
        if(error || city == null) {
            mCityTryToUpdateTime = currentTime;
            return;
        }

        SharedPreferences preferences = getPreference();
        SharedPreferences.Editor editor = preferences.edit();

        String str = "";
        mLocationCity = city;
        try {
            str = mObjectMapper.writeValueAsString(mLocationCity);
            editor.putString(mKeyLocationCity, mLocationCity == null ? "" : str);
        } catch (JsonProcessingException jpex) {
            Log.d("Britetro_", "can't save city setting : "+jpex.getLocalizedMessage());
        }
        editor.apply();
        mCityUpdateTime = currentTime;
        saveCityUpdateTime();
    }

    /**
     * Two gates in order. A failure less than 30 s ago blocks: failed at 1000, now 20000, gap
     * 19000, so false. Otherwise a lookup is due if none has succeeded (stamp 0), if the stamp is
     * not behind the clock, as after a reboot, or if 5 minutes passed: saved at 100000, now
     * 400000, gap 300000, so true.
     */
    public boolean isNeedToUpdateLocationCity() {
        long currentTime = SystemClock.elapsedRealtime();
        boolean updateNow = true;
        if(mCityTryToUpdateTime > 0 && (currentTime - mCityTryToUpdateTime) < LocationServiceSettings.LOCATION_CITY_UPDATE_MIN_INTERVAL_MILLS) {
            updateNow = false;
        }
        if(updateNow) {
            long cityUpdatedAgo = currentTime - mCityUpdateTime;
            updateNow = (cityUpdatedAgo <= 0) || (mCityUpdateTime == 0) || ((currentTime - mCityUpdateTime) >= LocationServiceSettings.LOCATION_CITY_UPDATE_INTERVAL_MILLS);
        }

        return updateNow;
    }

    /**
     * Clearing both stamps makes the next isNeedToUpdateLocationCity return true; the zeroed
     * success time is persisted too.
     */
    public void invalidateCityUpdateTime() {
        mCityTryToUpdateTime = 0;
        mCityUpdateTime = 0;
        saveCityUpdateTime();
    }

    public City getLocationCity() {
        return mLocationCity;
    }

    public ObjectMapper getObjectMapper() {
        return mObjectMapper;
    }

    /**
     * Empty or unparsable entries become null instead of throwing, so a corrupt file yields no
     * location or city rather than a crash.
     */
    private void restoreState() {
        restorePrefCity();
        SharedPreferences sp = getPreference();
        String lastLocationString = sp.getString(mKeyLastLocation, "");
        try {
            mLastLocation = TextUtils.isEmpty(lastLocationString) ? null
                    : mObjectMapper.readValue(lastLocationString, Location.class);
        } catch (IOException e) {
            Log.d("Britetro_", "can't restore last location : " + e.getLocalizedMessage());
            mLastLocation = null;
        }

        String locationCityString = sp.getString(mKeyLocationCity, "");
        try {
            mLocationCity = TextUtils.isEmpty(locationCityString) ? null
                    : mObjectMapper.readValue(locationCityString, City.class);
        } catch (IOException e) {
            Log.d("Britetro_", "can't restire last location city : " + e.getLocalizedMessage());
            mLocationCity = null;
        }

        mCityUpdateTime = sp.getLong(mKeyCityUpdateTime, 0);
        mCityTryToUpdateTime = 0;

        mIsAskedForCoarsePermission = sp.getBoolean(mKeyIsAskedForCoarsePermission, false);
        mIsAskedForFinePermission = sp.getBoolean(mKeyIsAskedForFinePermission, false);
    }

    /**
     * An empty or unparsable value clears the preferred city.
     */
    private void restorePrefCity(){
        final SharedPreferences defaultSharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        final String cityString = defaultSharedPref.getString(sKeyPrefCity, "");
        if(TextUtils.isEmpty(cityString)){
            mPreferedCity = null;
        } else {
            try {
                mPreferedCity = mObjectMapper.readValue(cityString, City.class);
            } catch (final IOException iox) {
                mPreferedCity = null;
            }
        }
    }

    private void saveCityUpdateTime() {
        SharedPreferences preferences = getPreference();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(mKeyCityUpdateTime, mCityUpdateTime);
        editor.apply();
    }

    /**
     * Writes only when the value changes; the fine-permission setter behaves the same way.
     */
    public void setIsAskedForCoarsePermission(boolean value) {
        if(mIsAskedForCoarsePermission != value) {
            mIsAskedForCoarsePermission = value ;
            getPreference().edit().putBoolean(mKeyIsAskedForCoarsePermission, mIsAskedForCoarsePermission).apply();
        }
    }

    public void setIsAskedForFinePermission(boolean value) {
        if(mIsAskedForFinePermission != value) {
            mIsAskedForFinePermission = value ;
            getPreference().edit().putBoolean(mKeyIsAskedForFinePermission, mIsAskedForFinePermission).apply();
        }
    }

    public boolean isAskedForCoarsePermission() {
        return mIsAskedForCoarsePermission;
    }

    public boolean isAskedForFinePermission() {
        return mIsAskedForFinePermission;
    }

    public Context getContext() {
        return mContext;
    }

    public City getPreferedCity() {
        return mPreferedCity;
    }

    /**
     * Read from the default preferences on each call rather than cached; false when unset.
     */
    public boolean isManuallyCity() {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(sKeyCityManually, false);
    }
}
