package com.britetro.visual.objects.pager.feed;

import dagger.Subcomponent;

@Subcomponent
public interface FeedListComponent {
    /**
     * Creates the child FeedFragmentComponent beneath this subcomponent, with the module that
     * holds the feed item.
     */
    FeedFragmentComponent fragmentComponent(FeedFragmentsModule fragmentsModule);
}
