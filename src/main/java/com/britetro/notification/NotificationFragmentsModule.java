/*
 * Contributes three fragments to an int-keyed map: the feed fragment under 22, the discount
 * fragment under 20 and the user-card fragment under 8. Each provider builds starter arguments
 * from getTitle() and the injected data source. It then creates the fragment with
 * Fragment.instantiate, using the class's canonical name and those arguments. The data sources
 * come from NotificationDataSourceModule within the same subcomponent.
 */
package com.britetro.notification;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.britetro.discount.Discount;
import com.britetro.news.FeedItem;
import com.britetro.qrolikobject.CompanyObject;
import com.britetro.qrolikobject.card.UserCard;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.objectinfo.CompanyObjectDataSource;
import com.britetro.visual.objects.objectinfo.card.UserCardFragment;
import com.britetro.visual.objects.objectinfo.discount.DiscountFragment;
import com.britetro.visual.objects.objectinfo.feed.FeedFragment;
import com.britetro.visual.objects.pager.bonus.FragmentsModule;

import dagger.Provides;
import dagger.multibindings.IntKey;
import dagger.multibindings.IntoMap;

@dagger.Module
public class NotificationFragmentsModule extends FragmentsModule {

    /**
     * The superclass receives null. The providers below take their data sources as injected
     * parameters instead.
     */
    public NotificationFragmentsModule() {
        super(null);
    }

    @Provides
    @IntoMap
    @IntKey(22)
    @SuppressWarnings("unused")
    public Fragment provideFeedFragment(Context context, ObjectDataSource<FeedItem<CompanyObject>> dataSource) {
        // The last starter argument is null in all three providers.
        Bundle args = FeedFragment.createStarterArgs(getTitle(), dataSource, null);
        // Fragment.instantiate attaches args to the new fragment, so the fragment reads the title
        // and data source from its arguments.
        return Fragment.instantiate(context, FeedFragment.class.getCanonicalName(), args);
    }

    @Provides
    @IntoMap
    @IntKey(20)
    @SuppressWarnings("unused")
    public Fragment provideDiscountFragment(Context context, ObjectDataSource<Discount> dataSource) {
        Bundle args = DiscountFragment.createStarterArgs(getTitle(), dataSource, null);
        return Fragment.instantiate(context, DiscountFragment.class.getCanonicalName(), args);
    }

    @Provides
    @IntoMap
    @IntKey(8)
    @SuppressWarnings("unused")
    public Fragment provideCardFragment(Context context, ObjectDataSource<UserCard> dataSource) {
        // Unlike the feed and discount providers, the card data source is first wrapped by
        // CompanyObjectDataSource.fromObjectDataSource before it goes into the starter arguments.
        Bundle args = UserCardFragment.createStarterArgs(getTitle(), CompanyObjectDataSource.fromObjectDataSource(dataSource), null);
        return Fragment.instantiate(context, UserCardFragment.class.getCanonicalName(), args);
    }

}
