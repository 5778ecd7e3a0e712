package com.britetro.visual.objects.objectinfo.subscription;

import com.britetro.qrolikobject.subscription.UserSubscription;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.objectinfo.ObjectModule;

import dagger.Provides;

/**
 * Gives the presenter the same data source this module was built with.
 */
@dagger.Module
public class SubscriptionModule extends ObjectModule<UserSubscription> {

    public SubscriptionModule(ObjectDataSource<UserSubscription> objectDataSource) {
        super(objectDataSource);
    }

    @Provides
    public SubscriptionPresenter provideSubscriptionPresenter() {
        return new SubscriptionPresenter(getDataSource());
    }
}
