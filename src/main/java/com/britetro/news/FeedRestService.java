/*
 * Declares the Retrofit endpoints for the news feed, and each one returns an RxJava Observable.
 * The feed-list calls take a "model" query value, which FeedService builds as a JSON string. The
 * single-item calls put the id into the path.
 */
package com.britetro.news;

import com.britetro.qrolikobject.CompanyObject;
import com.britetro.utility.classes.PageObject;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface FeedRestService {

    String URL_USER_NEWSFEED = "user/newsfeed";
    String URL_PUBLIC_NEWSFEED = "public/newsfeed";
    String URL_PUBLIC_NEWS = "public/news/";

    @GET(URL_USER_NEWSFEED)
    rx.Observable<PageObject<FeedItem>> getUserFeedItems(@Query("model") String model);

    @GET(URL_PUBLIC_NEWSFEED)
    rx.Observable<PageObject<FeedItem>> getPublicFeedItems(@Query("model") String model);

    /**
     * Gives the path "public/newsfeed/{feedId}". The slash is added here because
     * URL_PUBLIC_NEWSFEED has no trailing slash.
     */
    @GET(URL_PUBLIC_NEWSFEED + "/{feedId}")
    rx.Observable<FeedItem<CompanyObject>> getFeedItem(@Path("feedId") long feedId);

    /**
     * URL_PUBLIC_NEWS already ends in a slash, so the id is added straight after it.
     */
    @GET(URL_PUBLIC_NEWS + "{newsId}")
    rx.Observable<FeedItem<CompanyObject>> getNewsItem(@Path("newsId") long newsId);
}
