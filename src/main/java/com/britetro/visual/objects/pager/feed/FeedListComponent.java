package com.britetro.visual.objects.pager.feed;

import dagger.Subcomponent;

@Subcomponent
public interface FeedListComponent {
    /**
     * Creates the child FeedFragmentComponent beneath this subcomponent.
     */
    FeedFragmentComponent fragmentComponent();
}
