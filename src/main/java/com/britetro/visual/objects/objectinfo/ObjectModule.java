/*
 * Holds the data source it was built with and hands it out unchanged.
 */
package com.britetro.visual.objects.objectinfo;

import com.britetro.visual.objects.base.ObjectDataSource;

public class ObjectModule<T> {
    private ObjectDataSource<T> mDataSource;

    public ObjectModule(ObjectDataSource<T> dataSource) {
        this.mDataSource = dataSource;
    }

    public ObjectDataSource<T> getDataSource() {
        return mDataSource;
    }
}
