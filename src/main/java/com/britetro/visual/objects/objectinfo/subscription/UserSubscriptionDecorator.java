/*
 * View contract for the subscription screen. It extends the company-object decorator with three
 * freeze states: progress, error message and completed result.
 */
package com.britetro.visual.objects.objectinfo.subscription;

import com.britetro.qrolikobject.subscription.UserSubscription;
import com.britetro.visual.objects.objectinfo.CompanyObjectDecorator;

public interface UserSubscriptionDecorator extends CompanyObjectDecorator<UserSubscription> {

    public void showFreezeProgress();
    public void showFreezeError(String error);
    public void showFreezeComplete(UserSubscription.FreezeValue freezeValue);
}
