/*
 * Abstract source of one UserSubscription, wrapped as an ObjectDataSource and reached in one of
 * three ways: an already loaded UserObject held in memory, a numeric subscription id, or a check
 * code.
 */
package com.britetro.visual.objects.objectinfo.subscription;

import com.britetro.qrolikobject.UserObject;
import com.britetro.qrolikobject.subscription.UserSubscription;
import com.britetro.visual.objects.base.ObjectDataSource;

public abstract class SubscriptionDataSource {

    public abstract ObjectDataSource<UserSubscription> userSubscriptionFromMemory(UserObject userObject);
    public abstract ObjectDataSource<UserSubscription> fromUserSubscriptionId(long subscriptionId);
    public abstract ObjectDataSource<UserSubscription> fromCheckCode(String checkCode);
}
