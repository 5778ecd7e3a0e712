/*
 * Parcelable data source that gets the displayed object from an event history source. Each history
 * item is stored as it is emitted and then mapped to its event object. The presenter reads the
 * stored item back through getHistoryItem once the object arrives. A source built only from an id
 * has no history source, so its objectObservable returns null. The wrapping factory builds a
 * source with no history.
 */
package com.britetro.visual.objects.objectinfo;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.britetro.event.EventHistoryItem;
import com.britetro.visual.objects.base.ObjectDataSource;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class CompanyObjectDataSource<T> extends ObjectDataSource<T> implements Parcelable {

    public static <D> CompanyObjectDataSource<D> fromObjectDataSource(ObjectDataSource<D> dataSource) {
        return new CompanyObjectPresenter.WrappedObjectDataSource<>(dataSource);
    }

    public static <D> CompanyObjectDataSource<D> fromEventHistoryDataSource(ObjectDataSource<EventHistoryItem<D>> ehDataSource) {
        return new CompanyObjectDataSource<>(ehDataSource);
    }

    private ObjectDataSource<EventHistoryItem<T>> mEventHistoryDataSource;
    /**
     * Set as a side effect of objectObservable, holding only the latest item. It stays null until
     * the first emission and is not written to the parcel.
     */
    private transient EventHistoryItem<T> mHistoryItem;

    public CompanyObjectDataSource(@Nullable ObjectDataSource<EventHistoryItem<T>> ehDataSource) {
        mEventHistoryDataSource = ehDataSource;
    }

    public CompanyObjectDataSource(long objectId) {
        super(objectId);
    }

    @Override
    @Nullable
    public Observable<T> objectObservable() {
        // doOnNext runs before map, so the item is already stored when a subscriber receives the
        // mapped object and can read it from there.
        return mEventHistoryDataSource == null ? null :
                mEventHistoryDataSource.objectObservable()
                        .doOnNext(new Action1<EventHistoryItem<T>>() {
                            @Override
                            public void call(EventHistoryItem<T> historyItem) {
                                mHistoryItem = historyItem;
                            }
                        })
                        .map(new Func1<EventHistoryItem<T>, T>() {
                            @Override
                            public T call(EventHistoryItem<T> tEventHistoryItem) {
                                return tEventHistoryItem.getEventObject();
                            }
                        });
    }

    public EventHistoryItem<T> getHistoryItem() {
        return mHistoryItem;
    }

    /**
     * Reads in the same order writeToParcel writes: the base fields first, then the history
     * source.
     */
    protected CompanyObjectDataSource(Parcel in) {
        super(in);
        mEventHistoryDataSource = in.readParcelable(ObjectDataSource.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(mEventHistoryDataSource, flags);
    }

    /**
     * Always builds the base type; WrappedObjectDataSource declares its own CREATOR so that its
     * extra field is restored.
     */
    public static final Creator<CompanyObjectDataSource> CREATOR = new Creator<CompanyObjectDataSource>() {
        @Override
        public CompanyObjectDataSource createFromParcel(Parcel in) {
            return new CompanyObjectDataSource(in);
        }

        @Override
        public CompanyObjectDataSource[] newArray(int size) {
            return new CompanyObjectDataSource[size];
        }
    };
}
