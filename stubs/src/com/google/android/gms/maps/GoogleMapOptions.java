// Stand-in for com.google.android.gms.maps.GoogleMapOptions (Google Maps for Android), which can't
// run here: whether SupportMapFragment's map lives with its view, and the view's z order.
package com.google.android.gms.maps;

public final class GoogleMapOptions {
    private boolean mUseViewLifecycleInFragment;
    private boolean mZOrderOnTop;

    public GoogleMapOptions useViewLifecycleInFragment(boolean useViewLifecycleInFragment) {
        mUseViewLifecycleInFragment = useViewLifecycleInFragment;
        return this;
    }

    public GoogleMapOptions zOrderOnTop(boolean zOrderOnTop) {
        mZOrderOnTop = zOrderOnTop;
        return this;
    }

    public boolean getUseViewLifecycleInFragment() {
        return mUseViewLifecycleInFragment;
    }

    public boolean getZOrderOnTop() {
        return mZOrderOnTop;
    }
}
