/*
 * Serves a Parcelable object held in memory as a single-item Observable, and can itself be written
 * to and read back from a Parcel. The static factories wrap a given object. The parcel constructor
 * and writeToParcel first handle the object id through the parent class and then the held object,
 * and both must keep that same order.
 */
package com.britetro.visual.objects.base;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.britetro.qrolikobject.CompanyObject;
import com.britetro.qrolikobject.UserObject;

import rx.Observable;

public class MemoryObjectDataSource<T extends Parcelable> extends ObjectDataSource<T> implements Parcelable{

    public static final Creator<MemoryObjectDataSource> CREATOR = new Creator<MemoryObjectDataSource>() {
        @Override
        public MemoryObjectDataSource createFromParcel(Parcel in) {
            return new MemoryObjectDataSource(in);
        }

        @Override
        public MemoryObjectDataSource[] newArray(int size) {
            return new MemoryObjectDataSource[size];
        }
    };

    public static<V extends Parcelable> MemoryObjectDataSource<V> newInstance(V object) {
        return new MemoryObjectDataSource<V>(object);
    }

    public static<UO extends UserObject<CO>, CO extends CompanyObject> ObjectDataSource<UO> fromUserObject(@NonNull UO userObject) {
        return new MemoryObjectDataSource<>(userObject);
    }

    public static<CO extends CompanyObject> MemoryObjectDataSource<CO> fromCompanyObject(@NonNull CO companyObject) {
        return new MemoryObjectDataSource<>(companyObject);
    }

    private T mObject;

    private MemoryObjectDataSource(T object) {
        mObject = object;
    }

    @Override
    public Observable<T> objectObservable() {
        // Each call builds a new Observable that emits the currently held reference once and then
        // completes.
        return Observable.just(mObject);
    }

    protected MemoryObjectDataSource(Parcel in) {
        super(in);
        // Reads the object with this class's class loader, after the parent constructor has
        // consumed the id long.
        this.mObject = in.readParcelable(getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.mObject, flags);
    }
}
