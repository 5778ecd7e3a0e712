// Stand-in for com.google.maps.android.clustering.Cluster (Google Maps Android utility library),
// which isn't available here: a group of items, placed at the position of the item it grew from.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class Cluster<T extends ClusterItem> {
    private final LatLng mPosition;
    private final List<T> mItems = new ArrayList<>();

    Cluster(LatLng position) {
        mPosition = position;
    }

    void add(T item) {
        mItems.add(item);
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public Collection<T> getItems() {
        return Collections.unmodifiableList(mItems);
    }

    public int getSize() {
        return mItems.size();
    }
}
