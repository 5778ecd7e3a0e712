/*
 * Serves a fixed in-memory list as a pager source. Every request emits the same single PageObject,
 * whatever page, size or query is passed. Only the list travels through a Parcel; the cached
 * PageObject is left out and is rebuilt on the first request after restoring.
 */
package com.britetro.visual.objects.pager;

import android.os.Parcel;
import android.os.Parcelable;

import com.britetro.simpleobject.BritetroObject;
import com.britetro.utility.classes.PageObject;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class MemoryPagerSource<O extends BritetroObject> implements PagerSource<O>, Parcelable {

    /**
     * Stores the caller's list as given, without copying it.
     */
    private List<O> mObjects;
    private transient PageObject<O> mPageObject;

    public MemoryPagerSource(List<O> mObjects) {
        this.mObjects = mObjects;
    }

    protected MemoryPagerSource(Parcel in) {
        mObjects = new ArrayList<>();
        // This class's loader is used so that readList can rebuild the element classes written by
        // writeList.
        in.readList(mObjects, this.getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(mObjects);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MemoryPagerSource> CREATOR = new Creator<MemoryPagerSource>() {
        @Override
        public MemoryPagerSource createFromParcel(Parcel in) {
            return new MemoryPagerSource(in);
        }

        @Override
        public MemoryPagerSource[] newArray(int size) {
            return new MemoryPagerSource[size];
        }
    };

    @Override
    public Observable<PageObject<O>> getPageObjectObservable(int page, int pageSize, String query) {
        // all objects are held in memory, so a single complete page is returned
        if (mPageObject == null) {
            // Built on the first call and reused after that, so every later call emits this same
            // object.
            mPageObject = new PageObject<>(mObjects, true);
        }
        return Observable.just(mPageObject);
    }

}
