// Stand-in for com.google.android.gms.location.LocationRequest (Google Play services), which can't
// run here: the interval, count, lifetime and priority of a request to FusedLocationProviderApi.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private long mInterval = 60 * 60 * 1000;
    private long mFastestInterval = mInterval / 6;
    private long mMaxWaitTime;
    private long mExpirationDuration = Long.MAX_VALUE;
    private int mNumUpdates = Integer.MAX_VALUE;
    private int mPriority = PRIORITY_BALANCED_POWER_ACCURACY;

    /**
     * Unlike the real LocationRequest, this stub never changes the fastest interval here. The real
     * one sets it to a sixth of the new interval until setFastestInterval has been called.
     */
    public LocationRequest setInterval(long millis) {
        mInterval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        mFastestInterval = millis;
        return this;
    }

    public LocationRequest setMaxWaitTime(long millis) {
        mMaxWaitTime = millis;
        return this;
    }

    public LocationRequest setExpirationDuration(long millis) {
        mExpirationDuration = millis;
        return this;
    }

    public LocationRequest setNumUpdates(int numUpdates) {
        if (numUpdates <= 0) {
            throw new IllegalArgumentException("invalid numUpdates: " + numUpdates);
        }
        mNumUpdates = numUpdates;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        mPriority = priority;
        return this;
    }

    public long getInterval() {
        return mInterval;
    }

    public long getFastestInterval() {
        return mFastestInterval;
    }

    public long getMaxWaitTime() {
        return mMaxWaitTime;
    }

    public long getExpirationDuration() {
        return mExpirationDuration;
    }

    public int getNumUpdates() {
        return mNumUpdates;
    }

    public int getPriority() {
        return mPriority;
    }
}
