/*
 * Small list decorator for a user gift that builds its own view holder on each decorateView call.
 * It fills the right text with pickup or delivery, and the left text with an expiry date or an
 * infinity sign beside a gray clock icon. The latest holder is kept for getHolder, and the
 * decorator itself can be written to and rebuilt from a Parcel.
 */
package com.britetro.visual.objects.objectinfo.gift;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.britetro.R;
import com.britetro.qrolikobject.UserGift;
import com.britetro.visual.objects.objectinfo.decorator.BaseSmallDecorator;
import com.britetro.visual.utils.BritetroObjectViewHolder;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class UserGiftSmallDecorator extends BaseSmallDecorator<UserGift> implements Parcelable {

    /**
     * Null until decorateView first runs; replaced on each call.
     */
    private BritetroObjectViewHolder mHolder;

    public UserGiftSmallDecorator() {
        super();
    }

    @Override
    public void decorateView(View view, UserGift object) {
        mHolder = new BritetroObjectViewHolder(view);
        // A null city means pickup; any non-null city, even an empty one, means delivery.
        mHolder.setObjectRightText(object.getCity() == null ? R.string.bonus_gift_pickup : R.string.bonus_gift_delivery);
        long endTime = object.getEndTimeMills();
        // Zero or a negative end time means no expiry, shown as the infinity sign.
        if (endTime > 0) {
            // The date is taken in Moscow time and printed as two-digit day, two-digit month and
            // four-digit year, then placed into the bonus_date_before format string.
            DateTime dateTime = new DateTime(endTime, DateTimeZone.forID("Europe/Moscow"));

            DateTimeFormatter dtf = DateTimeFormat.forPattern("dd.MM.yyyy");

            mHolder.setObjectLeftText(String.format(view.getContext().getString(R.string.bonus_date_before),
                    dateTime.toString(dtf)), R.drawable.clock_gray_128);

        } else {
            mHolder.setObjectLeftText("∞", R.drawable.clock_gray_128);
        }
    }

    protected BritetroObjectViewHolder getHolder() {
        return mHolder;
    }

    @Override
    public int decoratedLayout() {
        return R.layout.company_object_small_layout;
    }

    protected UserGiftSmallDecorator(Parcel in) {
        super(in);
    }

    public static final Creator<UserGiftSmallDecorator> CREATOR = new Creator<UserGiftSmallDecorator>() {
        @Override
        public UserGiftSmallDecorator createFromParcel(Parcel in) {
            return new UserGiftSmallDecorator(in);
        }

        @Override
        public UserGiftSmallDecorator[] newArray(int size) {
            return new UserGiftSmallDecorator[size];
        }
    };


}
