/*
 * Fetches feed pages from the feed service taken from the application component. Each request
 * sends the last object id, the page size and the search text. pageNumber is not used, so paging
 * depends on setLastObjectId being called before each request.
 */
package com.britetro.visual.objects.pager.feed;

import com.britetro.app.BritetroApplication;
import com.britetro.news.FeedItem;
import com.britetro.news.FeedService;
import com.britetro.utility.classes.PageObject;
import com.britetro.visual.objects.pager.PagerSource;

import rx.Observable;

public class FeedPagerSource implements PagerSource<FeedItem> {

    private FeedService mFeedService;
    private long mLastObjectId;

    public FeedPagerSource() {
        super();
        mFeedService = BritetroApplication.getInstance().getAppComponent().feedService();
    }

    @Override
    public Observable<PageObject<FeedItem>> getPageObjectObservable(int pageNumber,
                                                                    int pageCount,
                                                                    String searchString) {
        return mFeedService.getUserFeedItems(mLastObjectId, pageCount, searchString);
    }

    /**
     * Returns this so calls can be chained.
     */
    public FeedPagerSource setLastObjectId(long lastObjectId) {
        mLastObjectId = lastObjectId;
        return this;
    }
}
