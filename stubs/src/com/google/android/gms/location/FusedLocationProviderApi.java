// Stand-in for com.google.android.gms.location.FusedLocationProviderApi (Google Play services),
// which can't run here. A device stand-in that hands on to android.location.LocationManager: the
// last location is the newest last known location of its providers, and a request listens to
// every provider (gps, network, ...) and hands each fix on to the LocationListener, or sends it
// to the PendingIntent as a LocationResult in the Intent, until its number of updates or its
// expiration runs out. So a run sets a position the way it sets one for LocationManager.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This is a final class in the stub, while the real FusedLocationProviderApi is an interface
 * reached through LocationServices.FusedLocationApi.
 */
public final class FusedLocationProviderApi {
    /** The requests in force. */
    private final List<Registration> mRegistrations = new ArrayList<>();

    FusedLocationProviderApi() {
    }

    public Location getLastLocation(GoogleApiClient client) {
        LocationManager lm = locationManager(client.getContext());
        Location newest = null;
        for (String provider : lm.getAllProviders()) {
            Location location = lm.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    public LocationAvailability getLocationAvailability(GoogleApiClient client) {
        LocationManager lm = locationManager(client.getContext());
        boolean available = false;
        for (String provider : deviceProviders(lm)) {
            available |= lm.isProviderEnabled(provider);
        }
        return new LocationAvailability(available);
    }

    /**
     * Both request and remove methods return nothing here, while the real ones return a
     * PendingResult of Status that reports whether the call took effect.
     */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        register(client.getContext(), request, listener);
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, PendingIntent callbackIntent) {
        register(client.getContext(), request, callbackIntent);
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        unregister(client.getContext(), listener);
    }

    public void removeLocationUpdates(GoogleApiClient client, PendingIntent callbackIntent) {
        unregister(client.getContext(), callbackIntent);
    }

    static LocationManager locationManager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    static List<String> deviceProviders(LocationManager lm) {
        List<String> providers = new ArrayList<>(lm.getAllProviders());
        providers.remove(LocationManager.PASSIVE_PROVIDER);
        return providers;
    }

    /** A request for the same listener or PendingIntent replaces the earlier one. */
    private synchronized void register(Context context, LocationRequest request, Object target) {
        unregister(context, target);
        Registration registration = new Registration(context, locationManager(context), request, target);
        mRegistrations.add(registration);
        registration.start(request);
    }

    private synchronized void unregister(Context context, Object target) {
        LocationManager lm = locationManager(context);
        for (Registration registration : new ArrayList<>(mRegistrations)) {
            if (registration.mLocationManager == lm && registration.mTarget.equals(target)) {
                registration.stop();
            }
        }
    }

    private synchronized void remove(Registration registration) {
        mRegistrations.remove(registration);
    }

    private final class Registration {
        private final Context mContext;
        private final LocationManager mLocationManager;
        private final Object mTarget;
        private final int mNumUpdates;
        private final Handler mMainHandler = new Handler(Looper.getMainLooper());
        private final List<android.location.LocationListener> mProviderListeners = new ArrayList<>();
        private int mDelivered;
        private boolean mStopped;

        private final Runnable mExpiry = new Runnable() {
            @Override
            public void run() {
                stop();
            }
        };

        Registration(Context context, LocationManager lm, LocationRequest request, Object target) {
            mContext = context;
            mLocationManager = lm;
            mTarget = target;
            mNumUpdates = request.getNumUpdates();
        }

        void start(LocationRequest request) {
            // One listener per provider: LocationManager keeps one provider per listener.
            for (String provider : deviceProviders(mLocationManager)) {
                android.location.LocationListener providerListener = new android.location.LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        deliver(location);
                    }
                };
                mProviderListeners.add(providerListener);
                // Only the request's interval is passed on, with a minimum distance of zero. The
                // request's priority and smallest displacement have no effect here, while the real
                // fused provider applies them.
                mLocationManager.requestLocationUpdates(provider, request.getInterval(), 0f,
                        providerListener, Looper.getMainLooper());
            }
            if (request.getExpirationDuration() != Long.MAX_VALUE) {
                mMainHandler.postDelayed(mExpiry, request.getExpirationDuration());
            }
        }

        void deliver(Location location) {
            if (mStopped) {
                return;
            }
            if (++mDelivered >= mNumUpdates) {
                stop();
            }
            if (mTarget instanceof LocationListener) {
                ((LocationListener) mTarget).onLocationChanged(location);
            } else {
                Intent fillIn = new Intent();
                fillIn.putExtra(LocationResult.EXTRA_LOCATION_RESULT,
                        LocationResult.create(Collections.singletonList(location)));
                try {
                    ((PendingIntent) mTarget).send(mContext, 0, fillIn);
                } catch (PendingIntent.CanceledException e) {
                    // A cancelled PendingIntent ends its request.
                    stop();
                }
            }
        }

        void stop() {
            if (mStopped) {
                return;
            }
            mStopped = true;
            mMainHandler.removeCallbacks(mExpiry);
            for (android.location.LocationListener providerListener : mProviderListeners) {
                mLocationManager.removeUpdates(providerListener);
            }
            remove(this);
        }
    }
}
