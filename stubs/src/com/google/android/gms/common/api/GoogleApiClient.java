// Stand-in for com.google.android.gms.common.api.GoogleApiClient (Google Play services), which
// can't run here. Connecting always succeeds (the services are taken as available): connect()
// posts onConnected to the main thread, blockingConnect() returns a successful ConnectionResult.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context mContext;
        private final List<Api> mApis = new ArrayList<>();
        private final List<ConnectionCallbacks> mCallbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> mFailedListeners = new ArrayList<>();

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * The APIs are only collected in the builder and never reach the client, so adding one
         * changes nothing in this stub.
         */
        public Builder addApi(Api api) {
            mApis.add(api);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mCallbacks.add(callbacks);
            return this;
        }

        /**
         * These listeners stay in the builder and are never called, because connecting cannot fail
         * in this stub; the real client calls them when a connection fails.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            mFailedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private final Context mContext;
    private final List<ConnectionCallbacks> mCallbacks;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mConnected;
    private volatile boolean mConnecting;

    private final Runnable mConnectTask = new Runnable() {
        @Override
        public void run() {
            if (mConnecting) {
                onConnectionMade();
            }
        }
    };

    private GoogleApiClient(Builder builder) {
        mContext = builder.mContext.getApplicationContext() != null
                ? builder.mContext.getApplicationContext() : builder.mContext;
        mCallbacks = new ArrayList<>(builder.mCallbacks);
    }

    /** The context the client's APIs reach the device through. */
    public Context getContext() {
        return mContext;
    }

    public void connect() {
        if (mConnected || mConnecting) {
            return;
        }
        mConnecting = true;
        mMainHandler.post(mConnectTask);
    }

    /**
     * The timeout and unit are ignored here: this stub returns SUCCESS at once, while the real
     * method blocks until the connection succeeds, fails or times out.
     */
    public ConnectionResult blockingConnect(long timeout, TimeUnit unit) {
        if (!mConnected) {
            mConnecting = true;
            mMainHandler.removeCallbacks(mConnectTask);
            mMainHandler.post(mConnectTask);
            mConnected = true;
        }
        return new ConnectionResult(ConnectionResult.SUCCESS);
    }

    public void disconnect() {
        mMainHandler.removeCallbacks(mConnectTask);
        mConnecting = false;
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public boolean isConnecting() {
        return mConnecting && !mConnected;
    }

    private void onConnectionMade() {
        mConnecting = false;
        mConnected = true;
        for (ConnectionCallbacks callbacks : new ArrayList<>(mCallbacks)) {
            callbacks.onConnected(null);
        }
    }
}
