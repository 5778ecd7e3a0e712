// Stand-in for com.google.android.gms.location.LocationSettingsRequest (Google Play services),
// which can't run here: the requests whose needs SettingsApi checks against the device.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Copies the builder's requests into a list that cannot be changed, so adding to the builder after
 * build() does not change a request already built.
 */
public final class LocationSettingsRequest {
    private final List<LocationRequest> mRequests;
    private final boolean mNeedBle;

    private LocationSettingsRequest(List<LocationRequest> requests, boolean needBle) {
        mRequests = Collections.unmodifiableList(new ArrayList<>(requests));
        mNeedBle = needBle;
    }

    public List<LocationRequest> getLocationRequests() {
        return mRequests;
    }

    public boolean needBle() {
        return mNeedBle;
    }

    public static final class Builder {
        private final List<LocationRequest> mRequests = new ArrayList<>();
        private boolean mNeedBle;

        public Builder addLocationRequest(LocationRequest request) {
            mRequests.add(request);
            return this;
        }

        public Builder setNeedBle(boolean needBle) {
            mNeedBle = needBle;
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest(mRequests, mNeedBle);
        }
    }
}
