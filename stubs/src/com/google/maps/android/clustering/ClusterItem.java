// Stand-in for com.google.maps.android.clustering.ClusterItem (Google Maps Android utility
// library), which isn't available here: an item ClusterManager places on the map.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();
}
