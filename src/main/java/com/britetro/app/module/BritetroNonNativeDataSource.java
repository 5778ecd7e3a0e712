/*
 * Builds sources for objects without their own native type. One source loads an event history item
 * by id and keeps only its event object, cast to NonNativeObject. The memory path accepts only a
 * NonNativeObject and wraps it through MemoryObjectDataSource.newInstance. The history source is
 * parcelable and keeps only the id from the ObjectDataSource base.
 */
package com.britetro.app.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.britetro.app.BritetroApplication;
import com.britetro.event.EventHistoryItem;
import com.britetro.qrolikobject.NonNativeObject;
import com.britetro.qrolikobject.UserObject;
import com.britetro.visual.objects.base.MemoryObjectDataSource;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.objectinfo.nonnative.NonNativeDataSource;

import rx.Observable;
import rx.functions.Func1;

class BritetroNonNativeDataSource implements NonNativeDataSource {
    @Override
    public ObjectDataSource<NonNativeObject> fromHistoryId(long historyId) {
        return new EventHistoryDataSource(historyId);
    }

    @Override
    public ObjectDataSource<NonNativeObject> fromMemory(UserObject object) {
        // Runs before the cast; a null object fails instanceof too, so it also ends in
        // IllegalArgumentException, not NullPointerException.
        checkObject(object);
        return MemoryObjectDataSource.newInstance((NonNativeObject) object);
    }

    private void checkObject(UserObject object) {
        // Checks the Java class itself rather than a type code, so any subclass of NonNativeObject
        // passes.
        if (!(object instanceof NonNativeObject))
            throw new IllegalArgumentException("object must be instance of " + NonNativeObject.class.getName());
    }

    private static class EventHistoryDataSource extends ObjectDataSource<NonNativeObject> implements Parcelable {
        public EventHistoryDataSource(long objectId) {
            super(objectId);
        }

        @Override
        public Observable<NonNativeObject> objectObservable() {
            return BritetroApplication.getInstance().getAppComponent().eventService()
                    .getEventHistoryItem(getObjectId())
                    .map(new Func1<EventHistoryItem<Object>, NonNativeObject>() {
                        @Override
                        public NonNativeObject call(EventHistoryItem<Object> objectEventHistoryItem) {
                            // The cast is not checked at compile time; if the event object is
                            // another class, ClassCastException is raised inside map and reaches
                            // subscribers through onError.
                            return (NonNativeObject) objectEventHistoryItem.getEventObject();
                        }
                    });
        }

        /**
         * Restores the history source from a Parcel with just the base id, since it adds no
         * fields.
         */
        public static final Creator<EventHistoryDataSource> CREATOR = new Creator<EventHistoryDataSource>() {
            @Override
            public EventHistoryDataSource createFromParcel(Parcel in) {
                return new EventHistoryDataSource(in);
            }

            @Override
            public EventHistoryDataSource[] newArray(int size) {
                return new EventHistoryDataSource[size];
            }
        };

        protected EventHistoryDataSource(Parcel in) {
            super(in);
        }
    }
}
