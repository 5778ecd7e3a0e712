/*
 * Dagger module that binds the data sources for a discount, a user card and a feed item. Each one
 * is looked up by the company object id of a single notification. The user object id of the same
 * notification goes to the superclass constructor.
 */
package com.britetro.notification;

import com.britetro.discount.Discount;
import com.britetro.news.FeedItem;
import com.britetro.qrolikobject.CompanyObject;
import com.britetro.qrolikobject.card.UserCard;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.objectinfo.card.CardDataSource;
import com.britetro.visual.objects.objectinfo.discount.DiscountDataSource;
import com.britetro.visual.objects.objectinfo.feed.FeedDataSource;
import com.britetro.visual.objects.pager.bonus.UserObjectDataSourceModule;

import dagger.Provides;

/**
 * Datasource module binding appropriate {@link ObjectDataSource}s
 * with info about push notifications
 */
@dagger.Module
public class NotificationDataSourceModule extends UserObjectDataSourceModule {

    /**
     * Kept so that each provider reads the notification's ids only when Dagger asks for that data
     * source.
     */
    private Notification mNotification;

    /**
     * notification must be non-null, since its user object id is read while calling super.
     */
    public NotificationDataSourceModule(Notification notification) {
        super(notification.getUserObjectId());
        mNotification = notification;
    }

    @Provides
    @SuppressWarnings("unused")
    public ObjectDataSource<Discount> provideDiscountDataSource(DiscountDataSource dataSource) {
        // The company object id is 0 when the builder never received a non-negative id, and that 0
        // is passed on unchanged.
        return dataSource.fromDiscountId(mNotification.getCompanyObjectId());
    }

    @Provides
    @SuppressWarnings("unused")
    public ObjectDataSource<UserCard> provideCardDataSource(CardDataSource dataSource) {
        return dataSource.userCardFromCompanyCardId(mNotification.getCompanyObjectId());
    }

    @Provides
    @SuppressWarnings("unused")
    public ObjectDataSource<FeedItem<CompanyObject>> provideFeedDataSource(FeedDataSource dataSource) {
        // Uses the same company object id as the discount and card providers; only the lookup
        // method differs.
        return dataSource.fromNewsId(mNotification.getCompanyObjectId());
    }

}
