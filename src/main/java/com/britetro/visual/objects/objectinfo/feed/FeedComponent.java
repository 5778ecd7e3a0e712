/*
 * Dagger subcomponent for a feed item screen, scoped to one fragment and built from FeedModule. It
 * injects a FeedFragment and narrows the inherited presenter accessor so callers get FeedPresenter
 * directly.
 */
package com.britetro.visual.objects.objectinfo.feed;

import com.britetro.news.FeedItem;
import com.britetro.qrolikobject.CompanyObject;
import com.britetro.visual.objects.objectinfo.FragmentScope;
import com.britetro.visual.objects.objectinfo.ObjectComponent;
import com.britetro.visual.objects.objectinfo.ObjectDecorator;

import dagger.Subcomponent;

@FragmentScope
@Subcomponent(modules = {FeedModule.class})
public interface FeedComponent extends ObjectComponent<FeedItem<CompanyObject>, FeedPresenter, ObjectDecorator<FeedItem<CompanyObject>>> {

    void inject(FeedFragment feedFragment);

    @Override
    FeedPresenter presenter();

}
