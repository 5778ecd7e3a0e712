// Stand-in for com.google.android.gms.maps.model.Marker (Google Maps for Android), which can't run
// here: a marker kept by the stand-in GoogleMap. One info window is shown at a time, and only for
// a marker with a title or snippet.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap mMap;
    private final LatLng mPosition;
    private final String mTitle;
    private final String mSnippet;
    private final BitmapDescriptor mIcon;

    /** Made by GoogleMap.addMarker. */
    public Marker(GoogleMap map, MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("no position in MarkerOptions");
        }
        mMap = map;
        mPosition = options.getPosition();
        mTitle = options.getTitle();
        mSnippet = options.getSnippet();
        mIcon = options.getIcon();
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public void showInfoWindow() {
        if ((mTitle != null || mSnippet != null) && mMap.getMarkers().contains(this)) {
            mMap.setInfoWindowMarker(this);
        }
    }

    public void hideInfoWindow() {
        if (isInfoWindowShown()) {
            mMap.setInfoWindowMarker(null);
        }
    }

    public boolean isInfoWindowShown() {
        return mMap.getInfoWindowMarker() == this;
    }

    public void remove() {
        hideInfoWindow();
        mMap.removeMarker(this);
    }
}
