/*
 * Compact, parcelable decorator for a Subscription in list-style views. It reuses the
 * company-object small view and marks the row with the subscription flag icon. CREATOR rebuilds it
 * from a Parcel by passing the data to the superclass constructor.
 */
package com.britetro.visual.objects.objectinfo.subscription;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.britetro.R;
import com.britetro.qrolikobject.subscription.Subscription;
import com.britetro.visual.objects.objectinfo.decorator.CompanyObjectSmallDecorator;

public class SubscriptionSmallDecorator extends CompanyObjectSmallDecorator<Subscription> implements Parcelable {

    public SubscriptionSmallDecorator() {

    }

    @Override
    public void decorateView(View view, Subscription object) {
        // The icon is set after the superclass has bound the view, so it replaces whatever type
        // icon the base class chose.
        super.decorateView(view, object);
        getHolder().setObjectTypeIcon(R.drawable.flag_abonement);
    }

    /**
     * This class declares no fields of its own, so all parcel data is read by the superclass.
     */
    protected SubscriptionSmallDecorator(Parcel in) {
        super(in);
    }

    /**
     * Android uses this to recreate instances and arrays of them when unparcelling.
     */
    public static final Parcelable.Creator<SubscriptionSmallDecorator> CREATOR = new Parcelable.Creator<SubscriptionSmallDecorator>() {
        @Override
        public SubscriptionSmallDecorator createFromParcel(Parcel in) {
            return new SubscriptionSmallDecorator(in);
        }

        @Override
        public SubscriptionSmallDecorator[] newArray(int size) {
            return new SubscriptionSmallDecorator[size];
        }
    };
}
