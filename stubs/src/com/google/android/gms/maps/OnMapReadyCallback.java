// Stand-in for com.google.android.gms.maps.OnMapReadyCallback (Google Maps for Android), which
// can't run here: gets the GoogleMap of SupportMapFragment.getMapAsync.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
