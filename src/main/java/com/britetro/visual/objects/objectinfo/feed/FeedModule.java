/*
 * Carries the fragment's data source into the graph and builds the fragment-scoped FeedPresenter
 * from it. The presenter therefore loads from whichever source the fragment supplied.
 */
package com.britetro.visual.objects.objectinfo.feed;

import com.britetro.news.FeedItem;
import com.britetro.qrolikobject.CompanyObject;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.objectinfo.FragmentScope;

import dagger.Provides;

@dagger.Module
public class FeedModule {

    /**
     * Set once in the constructor and handed to the presenter this module provides.
     */
    private ObjectDataSource<FeedItem<CompanyObject>> mDataSource;

    public FeedModule(ObjectDataSource<FeedItem<CompanyObject>> dataSource) {
        mDataSource = dataSource;
    }

    @Provides
    @FragmentScope
    public FeedPresenter provideFeedPresenter() {
        return new FeedPresenter(mDataSource);
    }

}
