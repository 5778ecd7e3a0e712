/*
 * Small list decorator for coupons. The parent class decorates the shared company-object view, and
 * this class then sets the coupon flag icon on the parent's holder.
 */
package com.britetro.visual.objects.objectinfo.coupon;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.britetro.R;
import com.britetro.qrolikobject.Coupon;
import com.britetro.visual.objects.objectinfo.decorator.CompanyObjectSmallDecorator;

public class CouponSmallDecorator extends CompanyObjectSmallDecorator<Coupon> implements Parcelable{

    /**
     * Parcelable creator that rebuilds the decorator through the protected Parcel constructor, so
     * the decorator can travel in bundles and intents.
     */
    public static final Creator<CouponSmallDecorator> CREATOR = new Creator<CouponSmallDecorator>
            () {
        @Override
        public CouponSmallDecorator createFromParcel(Parcel in) {
            return new CouponSmallDecorator(in);
        }

        @Override
        public CouponSmallDecorator[] newArray(int size) {
            return new CouponSmallDecorator[size];
        }
    };

    public CouponSmallDecorator() {
    }

    /**
     * Reads only the state the parent wrote, since this class adds no fields of its own.
     */
    protected CouponSmallDecorator(Parcel in) {
        super(in);
    }

    @Override
    public void decorateView(View itemView, Coupon object) {
        super.decorateView(itemView, object);
        getHolder().setObjectTypeIcon(R.drawable.flag_coupon);
    }

}
