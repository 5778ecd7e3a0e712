// Stand-in for com.google.maps.android.clustering.ClusterManager (Google Maps Android utility
// library), which isn't available here. Groups its items by distance: an item starts a cluster
// and takes in every item not yet grouped within 100 dp (great-circle metres at the camera's
// zoom); the renderer then puts markers for the clusters on the map. It clusters again when the
// camera's zoom changes, and hands marker and info-window clicks to its listeners.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.SphericalUtil;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.List;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraChangeListener,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {
    private static final int sMaxDistanceDp = 100;
    private static final double sEarthCircumference = 2D * Math.PI * 6371009D;

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemInfoWindowClickListener<T extends ClusterItem> {
        void onClusterItemInfoWindowClick(T item);
    }

    private final GoogleMap mMap;
    private final List<T> mItems = new ArrayList<>();
    private DefaultClusterRenderer<T> mRenderer;
    private Float mClusteredZoom;
    private OnClusterClickListener<T> mOnClusterClickListener;
    private OnClusterItemInfoWindowClickListener<T> mOnClusterItemInfoWindowClickListener;

    public ClusterManager(Context context, GoogleMap map) {
        mMap = map;
        mRenderer = new DefaultClusterRenderer<>(context, map, this);
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        mRenderer.onClustersChanged(new ArrayList<Cluster<T>>());
        mRenderer = renderer;
    }

    public void addItem(T item) {
        mItems.add(item);
    }

    public void clearItems() {
        mItems.clear();
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        mOnClusterClickListener = listener;
    }

    public void setOnClusterItemInfoWindowClickListener(OnClusterItemInfoWindowClickListener<T> listener) {
        mOnClusterItemInfoWindowClickListener = listener;
    }

    /** Groups the items at the camera's zoom and renders the groups. */
    public void cluster() {
        float zoom = mMap.getCameraPosition().zoom;
        mClusteredZoom = zoom;
        mRenderer.onClustersChanged(group(zoom));
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        // Panning keeps the groups; only a new zoom changes them.
        if (mClusteredZoom == null || mClusteredZoom != position.zoom) {
            cluster();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Cluster<T> cluster = mRenderer.getCluster(marker);
        return cluster != null && mOnClusterClickListener != null && mOnClusterClickListener.onClusterClick(cluster);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        T item = mRenderer.getClusterItem(marker);
        if (item != null && mOnClusterItemInfoWindowClickListener != null) {
            mOnClusterItemInfoWindowClickListener.onClusterItemInfoWindowClick(item);
        }
    }

    private List<Cluster<T>> group(float zoom) {
        List<Cluster<T>> clusters = new ArrayList<>();
        boolean[] grouped = new boolean[mItems.size()];
        for (int i = 0; i < mItems.size(); i++) {
            if (grouped[i]) {
                continue;
            }
            T seed = mItems.get(i);
            Cluster<T> cluster = new Cluster<>(seed.getPosition());
            cluster.add(seed);
            grouped[i] = true;
            double metresPerDp = sEarthCircumference * Math.cos(Math.toRadians(seed.getPosition().latitude))
                    / (256D * Math.pow(2D, zoom));
            double radius = sMaxDistanceDp * metresPerDp;
            for (int j = i + 1; j < mItems.size(); j++) {
                T item = mItems.get(j);
                if (!grouped[j] && SphericalUtil.computeDistanceBetween(seed.getPosition(), item.getPosition()) <= radius) {
                    cluster.add(item);
                    grouped[j] = true;
                }
            }
            clusters.add(cluster);
        }
        return clusters;
    }
}
