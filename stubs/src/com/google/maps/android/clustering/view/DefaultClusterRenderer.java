// Stand-in for com.google.maps.android.clustering.view.DefaultClusterRenderer (Google Maps Android
// utility library), which isn't available here. Replaces its markers on the stand-in map on each
// clustering: one marker per cluster that shouldRenderAsCluster (more than 4 items unless
// overridden), else one per item, with the before/after hooks subclasses override; and maps
// markers back to their cluster or item.
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultClusterRenderer<T extends ClusterItem> {
    private static final int sMinClusterSize = 4;

    private final GoogleMap mMap;
    private final Map<Marker, T> mMarkerToItem = new HashMap<>();
    private final Map<T, Marker> mItemToMarker = new HashMap<>();
    private final Map<Marker, Cluster<T>> mMarkerToCluster = new HashMap<>();
    private final Map<Cluster<T>, Marker> mClusterToMarker = new HashMap<>();

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        mMap = map;
    }

    /** Called by ClusterManager with the new groups. */
    public void onClustersChanged(List<Cluster<T>> clusters) {
        for (Marker marker : mMarkerToItem.keySet()) {
            marker.remove();
        }
        for (Marker marker : mMarkerToCluster.keySet()) {
            marker.remove();
        }
        mMarkerToItem.clear();
        mItemToMarker.clear();
        mMarkerToCluster.clear();
        mClusterToMarker.clear();
        for (Cluster<T> cluster : clusters) {
            if (shouldRenderAsCluster(cluster)) {
                MarkerOptions markerOptions = new MarkerOptions().position(cluster.getPosition());
                onBeforeClusterRendered(cluster, markerOptions);
                Marker marker = mMap.addMarker(markerOptions);
                mMarkerToCluster.put(marker, cluster);
                mClusterToMarker.put(cluster, marker);
                onClusterRendered(cluster, marker);
            } else {
                for (T item : cluster.getItems()) {
                    MarkerOptions markerOptions = new MarkerOptions().position(item.getPosition());
                    onBeforeClusterItemRendered(item, markerOptions);
                    Marker marker = mMap.addMarker(markerOptions);
                    mMarkerToItem.put(marker, item);
                    mItemToMarker.put(item, marker);
                    onClusterItemRendered(item, marker);
                }
            }
        }
    }

    protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
        return cluster.getSize() > sMinClusterSize;
    }

    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
    }

    protected void onClusterItemRendered(T clusterItem, Marker marker) {
    }

    protected void onClusterRendered(Cluster<T> cluster, Marker marker) {
    }

    public Marker getMarker(T clusterItem) {
        return mItemToMarker.get(clusterItem);
    }

    /** The marker of a cluster drawn by the latest clustering, else null. */
    public Marker getMarker(Cluster<T> cluster) {
        return mClusterToMarker.get(cluster);
    }

    public T getClusterItem(Marker marker) {
        return mMarkerToItem.get(marker);
    }

    public Cluster<T> getCluster(Marker marker) {
        return mMarkerToCluster.get(marker);
    }
}
