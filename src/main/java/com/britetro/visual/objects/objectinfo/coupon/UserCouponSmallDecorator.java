/*
 * Fills a small list row for a user coupon, with the usage counts on the right and an expiry date
 * on the left, or a fixed symbol when the coupon has no end time. decorateView builds a new view
 * holder on every call and keeps it for getHolder, so getHolder returns null before the first
 * decoration.
 */
package com.britetro.visual.objects.objectinfo.coupon;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.britetro.R;
import com.britetro.qrolikobject.UserCoupon;
import com.britetro.visual.objects.objectinfo.decorator.BaseSmallDecorator;
import com.britetro.visual.utils.BritetroObjectViewHolder;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class UserCouponSmallDecorator extends BaseSmallDecorator<UserCoupon> implements Parcelable {

    public static final Creator<UserCouponSmallDecorator> CREATOR = new Creator<UserCouponSmallDecorator>() {
        @Override
        public UserCouponSmallDecorator createFromParcel(Parcel in) {
            return new UserCouponSmallDecorator(in);
        }

        @Override
        public UserCouponSmallDecorator[] newArray(int size) {
            return new UserCouponSmallDecorator[size];
        }
    };

    private BritetroObjectViewHolder mHolder;

    public UserCouponSmallDecorator() {
    }

    @Override
    public int decoratedLayout() {
        return 0;
    }

    @Override
    public void decorateView(View view, UserCoupon object) {
        mHolder = new BritetroObjectViewHolder(view);
        Context context = view.getContext();
        // The format string receives the usage count first and the reuse count second.
        mHolder.setObjectRightText(
                String.format(context.getString(R.string.bonus_coupon_usages),
                        object.getCountUsages(), object.getCountReuses()));

        long endTimeMills = object.getEndTimeMills();
        // A zero or negative end time is treated as a coupon with no expiry date.
        if (endTimeMills > 0) {
            // The date is shown in the fixed Europe/Moscow zone, not the device zone, so an end
            // time at 21:30 UTC prints as the next calendar day.
            DateTime dt = new DateTime(endTimeMills, DateTimeZone.forID("Europe/Moscow"));
            DateTimeFormatter dtf = DateTimeFormat.forPattern("dd.MM.yyyy");
            mHolder.setObjectLeftText(String.format(context.getString(R.string
                    .bonus_date_before), dt.toString(dtf)));
        } else {
            mHolder.setObjectLeftText("\u221E");
        }
    }

    protected BritetroObjectViewHolder getHolder() {
        return mHolder;
    }
    
    protected UserCouponSmallDecorator(Parcel in) {
        super(in);
    }

}
