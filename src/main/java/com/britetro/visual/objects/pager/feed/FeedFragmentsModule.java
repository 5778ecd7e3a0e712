/*
 * Dagger module that holds one feed item and contributes a card fragment under int map key 8,
 * titled with that item's name. Each provision builds a new fragment from the Context the graph
 * supplies.
 */
package com.britetro.visual.objects.pager.feed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.britetro.news.FeedItem;
import com.britetro.visual.objects.objectinfo.card.UserCardFragment;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntKey;
import dagger.multibindings.IntoMap;

@Module
public class FeedFragmentsModule {

    private FeedItem mFeedItem;

    public FeedFragmentsModule(FeedItem feedItem) {
        super();
        mFeedItem = feedItem;
    }

    @Provides
    @IntoMap
    @IntKey(8)
    public Fragment provideCardFragment(Context context) {
        // Only the title is set; the other two starter arguments are null.
        Bundle arguments = UserCardFragment.createStarterArgs(getFragmentTitle(), null, null);
        return Fragment.instantiate(context, UserCardFragment.class.getCanonicalName(), arguments);
    }

    private String getFragmentTitle() {
        return mFeedItem.getName();
    }
}
