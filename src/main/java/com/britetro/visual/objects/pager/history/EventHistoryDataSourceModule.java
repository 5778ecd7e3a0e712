/*
 * Binds one event-history record id into a set of Dagger providers, so every data source handed
 * out by this module reads the same history entry. The non-native source is delegated to
 * NonNativeDataSource.fromHistoryId. Each typed EventHistoryItem source is a new
 * EventHistorySource that fetches the item through EventService. Every provider call builds a
 * fresh source, and the id is fixed when the module is constructed.
 */
package com.britetro.visual.objects.pager.history;

import android.os.Parcel;
import android.os.Parcelable;

import com.britetro.app.BritetroApplication;
import com.britetro.event.EventHistoryItem;
import com.britetro.event.EventService;
import com.britetro.qrolikobject.Good;
import com.britetro.qrolikobject.NonNativeObject;
import com.britetro.qrolikobject.UserCertificate;
import com.britetro.qrolikobject.UserCoupon;
import com.britetro.qrolikobject.UserGift;
import com.britetro.qrolikobject.card.UserCard;
import com.britetro.qrolikobject.subscription.UserSubscription;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.objectinfo.nonnative.NonNativeDataSource;

import dagger.Module;
import dagger.Provides;

import rx.Observable;

@Module
public class EventHistoryDataSourceModule {
    /**
     * History record id shared by every provider below; it is set only in the constructor.
     */
    private long mEventHistoryId;

    public EventHistoryDataSourceModule(long eventHistoryId) {
        mEventHistoryId = eventHistoryId;
    }

    @Provides
    public ObjectDataSource<NonNativeObject> provideNonNativeDataSource(NonNativeDataSource source) {
        return source.fromHistoryId(mEventHistoryId);
    }

    @Provides
    public ObjectDataSource<EventHistoryItem<UserCard>> provideUserCardDataSource() {
        // The type argument is inferred from the return type, so the six typed providers differ
        // only in the item type they declare and all query the same id.
        return new EventHistorySource<>(mEventHistoryId);
    }

    @Provides
    public ObjectDataSource<EventHistoryItem<UserCoupon>> provideUserCouponDataSource() {
        return new EventHistorySource<>(mEventHistoryId);
    }

    @Provides
    public ObjectDataSource<EventHistoryItem<Good>> provideGoodDataSource() {
        return new EventHistorySource<>(mEventHistoryId);
    }

    @Provides
    public ObjectDataSource<EventHistoryItem<UserCertificate>> provideUserCertificate() {
        return new EventHistorySource<>(mEventHistoryId);
    }

    @Provides
    public ObjectDataSource<EventHistoryItem<UserGift>> provideUserGift() {
        return new EventHistorySource<>(mEventHistoryId);
    }

    @Provides
    public ObjectDataSource<EventHistoryItem<UserSubscription>> provideUserSubscription() {
        return new EventHistorySource<>(mEventHistoryId);
    }

    /**
     * Loads one EventHistoryItem by id. The id is handed to ObjectDataSource through
     * super(historyId) and read back with getObjectId().
     */
    private static class EventHistorySource<T> extends ObjectDataSource<EventHistoryItem<T>> implements Parcelable {
        /**
         * Android rebuilds a source through the Parcel constructor below, which looks the service
         * up again instead of reading it from the parcel.
         */
        public static final Parcelable.Creator<EventHistorySource> CREATOR = new Parcelable.Creator<EventHistorySource>() {
            @Override
            public EventHistorySource createFromParcel(Parcel source) {
                return new EventHistorySource(source);
            }

            @Override
            public EventHistorySource[] newArray(int size) {
                return new EventHistorySource[size];
            }
        };

        /**
         * Looked up from the application component in init() rather than injected; it stays null
         * until init() runs.
         */
        private EventService mEventService;

        public EventHistorySource(long historyId) {
            super(historyId);
            init();
        }

        @Override
        public Observable<EventHistoryItem<T>> objectObservable() {
            // Returns the service's observable for the stored id; this source keeps no copy of the
            // result.
            return mEventService.getEventHistoryItem(getObjectId());
        }

        /**
         * BritetroApplication and its app component must already exist whenever a source is built or
         * restored from a parcel.
         */
        private void init() {
            mEventService = BritetroApplication.getInstance().getAppComponent().eventService();
        }

        /**
         * super(in) reads the base state, then init() must run, or a restored instance would have
         * a null mEventService and fail in objectObservable().
         */
        protected EventHistorySource(Parcel in) {
            super(in);
            init();
        }
    }
}
