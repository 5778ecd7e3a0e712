/*
 * Presenter for objects tied to a company, which always holds a CompanyObjectDataSource. A plain
 * source is wrapped in WrappedObjectDataSource. After the base loading pipeline emits the object,
 * it asks the data source for the history item stored during that emission and, if one is present,
 * shows it through the decorator. WrappedObjectDataSource passes the inner source's stream through
 * unchanged and never records a history item.
 */
package com.britetro.visual.objects.objectinfo;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.britetro.event.EventHistoryItem;
import com.britetro.visual.objects.base.ObjectDataSource;

import rx.Observable;
import rx.functions.Action1;

/**
 * Для объектов, у которых есть привязка к какой-нибудь компании/магазину
 */
public class CompanyObjectPresenter<C, T extends CompanyObjectDecorator<C>> extends ObjectPresenter<C, T> {

    /**
     * Overloads are chosen by the argument's static type, so a CompanyObjectDataSource passed as
     * an ObjectDataSource is also wrapped.
     */
    public CompanyObjectPresenter(ObjectDataSource<C> objectDataSource) {
        super(new WrappedObjectDataSource<>(objectDataSource));
    }

    public CompanyObjectPresenter(CompanyObjectDataSource<C> dataSource) {
        super(dataSource);
    }

    @Override
    public CompanyObjectDataSource<C> getDataSource() {
        // Both constructors pass a CompanyObjectDataSource to super, which is what this cast
        // expects.
        return (CompanyObjectDataSource<C>) super.getDataSource();
    }

    @Override
    protected Observable<C> objectInfoObservable(boolean forceLoadingEnabled) {
        return super.objectInfoObservable(forceLoadingEnabled)
                .doOnNext(new Action1<C>() {
                    @Override
                    public void call(C object) {
                        // This is non-null only for a history-backed source that has already
                        // emitted; a wrapped source leaves it null, and showEventHistory is then
                        // skipped.
                        EventHistoryItem<C> historyItem = getDataSource().getHistoryItem();
                        if (historyItem != null)
                            getDecorator().showEventHistory(historyItem);
                    }
                });
    }

    static class WrappedObjectDataSource<C>
            extends CompanyObjectDataSource<C> implements Parcelable {

        private ObjectDataSource<C> mDataSource;

        public WrappedObjectDataSource(@NonNull ObjectDataSource<C> dataSource) {
            // The cast picks the history-source constructor, giving a null history source.
            super((ObjectDataSource<EventHistoryItem<C>>) null);
            mDataSource = dataSource;
        }

        @Override
        @Nullable
        public Observable<C> objectObservable() {
            // The inner stream is used directly, so the parent's history capture never runs here.
            return mDataSource.objectObservable();
        }

        /**
         * Matches writeToParcel: the base fields first, then the inner source.
         */
        protected WrappedObjectDataSource(Parcel in) {
            super(in);
            mDataSource = in.readParcelable(ObjectDataSource.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeParcelable(mDataSource, flags);
        }

        public static final Creator<WrappedObjectDataSource> CREATOR = new Creator<WrappedObjectDataSource>() {
            @Override
            public WrappedObjectDataSource createFromParcel(Parcel in) {
                return new WrappedObjectDataSource(in);
            }

            @Override
            public WrappedObjectDataSource[] newArray(int size) {
                return new WrappedObjectDataSource[size];
            }
        };
    }
}
