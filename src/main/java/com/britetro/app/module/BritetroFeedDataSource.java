/*
 * Offers two parcelable sources for the same result type, a feed item of company objects. One is
 * keyed by a feed id and one by a news id. Both keep their id in the same base field. The class of
 * the source, not the id, decides whether objectObservable calls getFeedItem or getNewsItem on the
 * feed service. Each class has its own CREATOR, so a parceled source is restored as the same kind
 * and keeps asking the same endpoint.
 */
package com.britetro.app.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.britetro.app.BritetroApplication;
import com.britetro.news.FeedItem;
import com.britetro.qrolikobject.CompanyObject;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.objectinfo.feed.FeedDataSource;

import rx.Observable;

class BritetroFeedDataSource implements FeedDataSource {

    @Override
    public ObjectDataSource<FeedItem<CompanyObject>> fromFeedId(long feedId) {
        // The id is looked up with getFeedItem, so it must be a feed id, not a news id.
        return new ObjectIdDataSource(feedId);
    }

    @Override
    public ObjectDataSource<FeedItem<CompanyObject>> fromNewsId(long newsId) {
        // Stored in the same base field as a feed id; only this class routes it to getNewsItem.
        return new FeedFromNewsIdDataSource(newsId);
    }

    private static class ObjectIdDataSource extends ObjectDataSource<FeedItem<CompanyObject>> implements Parcelable {
        ObjectIdDataSource(long objectId) {
            super(objectId);
        }

        @Override
        public Observable<FeedItem<CompanyObject>> objectObservable() {
            // The feed service is resolved through the application singleton on each call, keeping
            // the source free of service references.
            return BritetroApplication.getInstance().getAppComponent().feedService()
                    .getFeedItem(getObjectId());
        }

        public static final Creator<ObjectIdDataSource> CREATOR = new Creator<ObjectIdDataSource>() {
            @Override
            public ObjectIdDataSource createFromParcel(Parcel in) {
                return new ObjectIdDataSource(in);
            }

            @Override
            public ObjectIdDataSource[] newArray(int size) {
                return new ObjectIdDataSource[size];
            }
        };

        protected ObjectIdDataSource(Parcel in) {
            super(in);
        }
    }

    private static class FeedFromNewsIdDataSource extends ObjectDataSource<FeedItem<CompanyObject>> implements Parcelable {
        FeedFromNewsIdDataSource(long newsId) {
            super(newsId);
        }

        public static final Creator<FeedFromNewsIdDataSource> CREATOR = new Creator<FeedFromNewsIdDataSource>() {
            @Override
            public FeedFromNewsIdDataSource createFromParcel(Parcel in) {
                return new FeedFromNewsIdDataSource(in);
            }

            @Override
            public FeedFromNewsIdDataSource[] newArray(int size) {
                return new FeedFromNewsIdDataSource[size];
            }
        };

        protected FeedFromNewsIdDataSource(Parcel in) {
            super(in);
        }

        @Override
        public Observable<FeedItem<CompanyObject>> objectObservable() {
            // Returns the news item in the same feed-item form as a feed-id lookup, so callers can
            // handle both sources alike.
            return BritetroApplication.getInstance().getAppComponent().feedService().getNewsItem(getObjectId());
        }
    }
}
