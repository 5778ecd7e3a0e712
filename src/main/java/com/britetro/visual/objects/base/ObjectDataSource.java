/*
 * Abstract base for object data sources that carry a numeric object id and parcel it as a single
 * long. Subclasses supply objectObservable and write their own fields after the id.
 */
package com.britetro.visual.objects.base;

import android.os.Parcel;
import android.os.Parcelable;

import rx.Observable;

public abstract class ObjectDataSource<T> implements IObjectDataSource<T>, Parcelable {

    private long mObjectId;

    /**
     * Leaves the id at its default value of 0.
     */
    public ObjectDataSource() {

    }

    public ObjectDataSource(long objectId) {
        mObjectId = objectId;
    }

    public long getObjectId() {
        return mObjectId;
    }

    public void setObjectId(long objectId) {
        mObjectId = objectId;
    }

    protected ObjectDataSource(Parcel in) {
        this.mObjectId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.mObjectId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public abstract Observable<T> objectObservable();
}
