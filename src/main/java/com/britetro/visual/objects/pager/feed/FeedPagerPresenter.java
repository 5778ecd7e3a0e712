/*
 * Pages the user's feed through a FeedPagerSource. Before each page request it passes the id of
 * the last loaded item to the source, then lets the base presenter fetch the page; getDataSource
 * narrows the base source to that type.
 */
package com.britetro.visual.objects.pager.feed;

import com.britetro.news.FeedItem;
import com.britetro.utility.classes.PageObject;
import com.britetro.visual.objects.pager.PagerDecorator;
import com.britetro.visual.objects.pager.PagerPresenter;

import rx.Observable;

public class FeedPagerPresenter extends
        PagerPresenter<FeedItem, PagerDecorator<FeedItem>> {

    public FeedPagerPresenter() {
        super(new FeedPagerSource());
    }

    @Override
    protected FeedPagerSource getDataSource() {
        return (FeedPagerSource) super.getDataSource();
    }

    @Override
    public Observable<PageObject<FeedItem>> getPageObjectObservable(int pageNumber, int pageCount) {
        getDataSource().setLastObjectId(getLastObjectId());
        return super.getPageObjectObservable(pageNumber, pageCount);
    }
}
