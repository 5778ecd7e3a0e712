/*
 * Factory for feed item data sources, keyed either by a feed id or by a news id.
 */
package com.britetro.visual.objects.objectinfo.feed;

import com.britetro.news.FeedItem;
import com.britetro.qrolikobject.CompanyObject;
import com.britetro.visual.objects.base.ObjectDataSource;

public interface FeedDataSource {

    ObjectDataSource<FeedItem<CompanyObject>> fromFeedId(long feedId);

    ObjectDataSource<FeedItem<CompanyObject>> fromNewsId(long newsId);

}
