/*
 * Calls resetAdapters on the given FeedService each time the network configurator reports a domain
 * change; both domain arguments are ignored.
 */
package com.britetro.app.network.configurator;

import com.britetro.network.NetworkConfigurator;
import com.britetro.news.FeedService;

public class FeedServiceDomainChangedListener implements NetworkConfigurator.DomainChangeListener {

    FeedService mFeedService;

    public FeedServiceDomainChangedListener(FeedService feedService) {
        mFeedService = feedService;
    }

    @Override
    public void onDomainChanged(String oldDomain, String currentDomain) {
        mFeedService.resetAdapters();
    }
}
