/*
 * Presenter for a single feed item. All loading and display logic is inherited from
 * ObjectPresenter, and the data source is passed straight to it.
 */
package com.britetro.visual.objects.objectinfo.feed;

import com.britetro.news.FeedItem;
import com.britetro.qrolikobject.CompanyObject;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.objectinfo.ObjectDecorator;
import com.britetro.visual.objects.objectinfo.ObjectPresenter;

public class FeedPresenter extends ObjectPresenter<FeedItem<CompanyObject>, ObjectDecorator<FeedItem<CompanyObject>>> {

    public FeedPresenter(ObjectDataSource<FeedItem<CompanyObject>> objectDataSource) {
        super(objectDataSource);
    }

}
