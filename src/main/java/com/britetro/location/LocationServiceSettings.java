/*
 * Timings in milliseconds: one hour between periodic fixes, five seconds fastest, thirty seconds
 * for connection waits and the failed-lookup pause, five minutes between city lookups.
 */
package com.britetro.location;

public class LocationServiceSettings {
    public static final long LOCATION_UPDATE_INTERVAL_MILLS = 1 * 60 * 60 * 1000;
    public static final long LOCATION_UPDATE_FASTEST_INTERVAL_MILLS = 5 * 1000;
    public static final long GOOGLE_API_CONNECTION_TIMEOUT_MILLS = 30 * 1000;
    public static final long LOCATION_CITY_UPDATE_MIN_INTERVAL_MILLS = 30 * 1000;
    public static final long LOCATION_CITY_UPDATE_INTERVAL_MILLS = 5 * 60 * 1000;

    private LocationServiceSettings() {
    }
}
