/*
 * Wraps FeedRestService for the app. The REST client is built on first use and kept. Each call
 * runs on the IO scheduler and delivers its results on the Android main thread. Page responses are
 * parsed with FeedPageObjectDeserializer, which is registered while the client is built.
 * resetAdapters drops the cached client, so the next call builds a new one from the current
 * network component.
 */
package com.britetro.news;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.britetro.app.BritetroApplication;
import com.britetro.network.RequestBuilder;
import com.britetro.network.RestAdapterBuilder;
import com.britetro.news.serializer.FeedPageObjectDeserializer;
import com.britetro.qrolikobject.CompanyObject;
import com.britetro.utility.AppScope;
import com.britetro.utility.classes.PageObject;

import javax.inject.Inject;
import javax.inject.Provider;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@AppScope
public class FeedService {

    /**
     * Looks up a fresh RestAdapterBuilder from the application's network component on every get(),
     * so a rebuild after resetAdapters picks up the current builder.
     */
    Provider<RestAdapterBuilder> mFeedAdapter = new Provider<RestAdapterBuilder>() {
        @Override
        public RestAdapterBuilder get() {
            return BritetroApplication.getInstance().networkComponent().restAdapterBuilder();
        }
    };

    private final ObjectMapper mObjectMapper;

    @Inject
    public FeedService() {
        mObjectMapper = new ObjectMapper();
    }

    private FeedRestService mFeedRestService;

    private FeedRestService getLazyFeedRestService() {
        if (mFeedRestService == null) {
            // Registers the page deserializer for PageObject and marks requests as PRIVATE before
            // the Retrofit interface is created. The null check has no locking, so two threads
            // that arrive together could each build a client.
            mFeedRestService = mFeedAdapter.get().
                    registerModule(new SimpleModule().addDeserializer(PageObject.class, new FeedPageObjectDeserializer())).
                    setType(RequestBuilder.RequestType.PRIVATE).build()
                    .create(FeedRestService.class);
        }
        return mFeedRestService;
    }

    public void resetAdapters() {
        // Only clears the cache. A new client is built lazily by the next request.
        mFeedRestService = null;
    }

    public Observable<PageObject<FeedItem>> getUserFeedItems(long fromId, int pageSize, String query) {
        // The request model is built before the call; the network work starts only when the
        // Observable is subscribed.
        return getLazyFeedRestService().
                getUserFeedItems(createRequestModel(fromId, pageSize, query)).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<FeedItem<CompanyObject>> getFeedItem(long feedId) {
        return getLazyFeedRestService().
                getFeedItem(feedId).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<FeedItem<CompanyObject>> getNewsItem(long newsId) {
        return getLazyFeedRestService().
                getNewsItem(newsId).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Serializes paging parameters as JSON. With fromId 0, pageSize 20 and a null query it gives
     * {"fromId":0,"query":"","pageSize":20,"type":1}.
     */
    private String createRequestModel(long fromId, int pageSize, String query) {
        ObjectNode node = mObjectMapper.createObjectNode();
        node.put("fromId", fromId);
        // A null or empty query is sent as an empty string, so the key is always present.
        node.put("query", TextUtils.isEmpty(query) ? "" : query);
        node.put("pageSize", pageSize);
        node.put("type", 1);
        return node.toString();
    }
}
