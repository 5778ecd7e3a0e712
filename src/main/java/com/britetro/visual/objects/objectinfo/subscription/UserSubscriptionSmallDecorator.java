/*
 * A small decorator for user subscriptions that pairs a decorator for the user's part with an
 * optional decorator for the company Subscription. Both must be Parcelable, and the state is
 * rebuilt from a Parcel through the parent.
 */
package com.britetro.visual.objects.objectinfo.subscription;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.britetro.qrolikobject.subscription.Subscription;
import com.britetro.qrolikobject.subscription.UserSubscription;
import com.britetro.visual.objects.base.SmallDecorator;
import com.britetro.visual.objects.objectinfo.decorator.SubscriptionUserPartDecorator;
import com.britetro.visual.objects.objectinfo.decorator.UserObjectSmallDecorator;

public class UserSubscriptionSmallDecorator extends UserObjectSmallDecorator<UserSubscription, Subscription> {

    public UserSubscriptionSmallDecorator() {
        // The default pairing is a SubscriptionUserPartDecorator for the user part and a
        // SubscriptionSmallDecorator for the company part.
        this(new SubscriptionUserPartDecorator(), new SubscriptionSmallDecorator());
    }
    
    public <D1 extends SmallDecorator<UserSubscription> & Parcelable, 
            D2 extends SmallDecorator<Subscription> & Parcelable> UserSubscriptionSmallDecorator(
            @NonNull D1 mainDecorator,
            D2 customObjectDecorator) {
        super(mainDecorator, customObjectDecorator);
    }

    /**
     * Takes only a main decorator and leaves the company-part decorator to the parent's
     * one-argument constructor.
     */
    public <D extends SmallDecorator<UserSubscription> & Parcelable> UserSubscriptionSmallDecorator(@NonNull D mainDecorator) {
        super(mainDecorator);
    }



    /**
     * Narrows the parent's result with a cast, so it works only when the main decorator is a
     * SubscriptionUserPartDecorator; any other type throws ClassCastException.
     */
    @Override
    public SubscriptionUserPartDecorator getMainDecorator() {
        return (SubscriptionUserPartDecorator) super.getMainDecorator();
    }


    /**
     * Restores the decorator from a Parcel by delegating entirely to the parent's Parcel
     * constructor.
     */
    protected UserSubscriptionSmallDecorator(Parcel in) {
        super(in);
    }

}
