/*
 * Dagger subcomponent for the user subscription screen. It is built from SubscriptionModule,
 * injects UserSubscriptionFragment and exposes the SubscriptionPresenter that the module provides.
 */
package com.britetro.visual.objects.objectinfo.subscription;

import com.britetro.qrolikobject.subscription.UserSubscription;
import com.britetro.visual.objects.objectinfo.ObjectComponent;

import dagger.Subcomponent;

@Subcomponent(modules = SubscriptionModule.class)
public interface SubscriptionComponent extends ObjectComponent<UserSubscription, SubscriptionPresenter, UserSubscriptionDecorator> {

    void inject(UserSubscriptionFragment userSubscriptionFragment);
    SubscriptionPresenter presenter();
}
