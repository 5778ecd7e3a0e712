// Stand-in for com.google.android.gms.maps.model.MarkerOptions (Google Maps for Android), which
// can't run here: what GoogleMap.addMarker makes a marker of.
package com.google.android.gms.maps.model;

/**
 * Unlike the library's MarkerOptions, this stub does not implement Parcelable, so it can't be put
 * in a Bundle or Parcel.
 */
public final class MarkerOptions {
    private LatLng mPosition;
    private String mTitle;
    private String mSnippet;
    private BitmapDescriptor mIcon;
    private float mInfoWindowAnchorU = 0.5f;
    private float mInfoWindowAnchorV = 0f;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        mSnippet = snippet;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public MarkerOptions infoWindowAnchor(float u, float v) {
        mInfoWindowAnchorU = u;
        mInfoWindowAnchorV = v;
        return this;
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

    public float getInfoWindowAnchorU() {
        return mInfoWindowAnchorU;
    }

    public float getInfoWindowAnchorV() {
        return mInfoWindowAnchorV;
    }
}
