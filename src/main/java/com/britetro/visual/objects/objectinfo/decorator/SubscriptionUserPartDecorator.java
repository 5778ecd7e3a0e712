/*
 * Fills the user part of a subscription row. The right text shows usage as used and total counts,
 * or an endless label. The left text describes the validity period next to a clock icon. The
 * period text depends on whether the subscription is endless, whether it has been activated, and
 * its period type. Dates are printed in the Moscow zone as day.month.year.
 */
package com.britetro.visual.objects.objectinfo.decorator;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.britetro.R;
import com.britetro.qrolikobject.subscription.Subscription;
import com.britetro.qrolikobject.subscription.UserSubscription;
import com.britetro.visual.utils.BritetroObjectViewHolder;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class SubscriptionUserPartDecorator
    extends BaseSmallDecorator<UserSubscription>
        implements Parcelable {

    public SubscriptionUserPartDecorator(){ }

    @Override
    public int decoratedLayout() {
        return R.layout.company_object_small_layout;
    }

    @Override
    public void decorateView(View view, UserSubscription object) {
        BritetroObjectViewHolder holder = new BritetroObjectViewHolder(view);

        Context context = view.getContext();

        String rightText;
        // Limited subscriptions pass the used and total counts to the usages format string;
        // unlimited ones show the endless label.
        if(!object.isUnlimitedByUse()) {
            rightText = String.format(context.getString(R.string.bonus_coupon_usages),
                    object.getCountUsed(), object.getCountTotal());
        }else{
            rightText = context.getString(R.string.subscription_endless);
        }
        holder.setObjectRightText(rightText);

        String leftText;
        boolean endless = object.isEndlessByDate();
        boolean endlessToDate = object.isEndlessByEndDate();
        long beginDate = object.getBeginDateMills();
        long endDate = object.getEndDateMills();
        int periodType = object.getCompanyObject().getPeriodType();

        // period type: 1 - to date, 2 - from first activation, 3 - from get
        if(endless && periodType == Subscription.PERIOD_TYPE_FROM_TO){
            // Endless with a from-to period: shown as endless whatever the dates are.
            leftText = context.getString(R.string.subscription_endless);
        }else if(endlessToDate && beginDate > 0){
            // Open end with a known start: only the start date is shown. Because the date is
            // formatted in a fixed zone rather than the device zone, a start late in the UTC
            // evening can show as the next day.
            DateTime dt = new DateTime(beginDate, DateTimeZone.forID("Europe/Moscow"));
            DateTimeFormatter dtf = DateTimeFormat.forPattern("dd.MM.yyyy");

            leftText = String.format(context.getString(R.string.subscription_from_date), dt.toString(dtf));
        }else if(beginDate <= 0 && periodType != Subscription.PERIOD_TYPE_FROM_TO){  //на кол-во дней, но ещё не активировано

            // Reached when the subscription is not yet activated and its period counts days. The
            // long day count is cut to int to pick the plural form and fill it. The activation and
            // get formats then receive the count followed by a line break, while other period
            // types show the plural alone.
            int days = Long.valueOf(object.getDurationDays()).intValue();
            String daysStr = context.getResources().getQuantityString(com.britetro.R.plurals.day, days, days);
            switch (periodType){
                case Subscription.PERIOD_TYPE_FROM_FIRST_ACTIVATION:
                    daysStr = String.format(context.getString(R.string.subscription_date_from_first_activation), daysStr + "\n");
                    break;
                case Subscription.PERIOD_TYPE_FROM_GET:
                    daysStr = String.format(context.getString(R.string.subscription_date_from_get), daysStr  + "\n");
                    break;
                default:
                    break;
            }
            leftText = daysStr;
        }else {
            // Remaining cases are a from-to period or an activated day-based one. They show the
            // end date, with the start date on the line before it when a start is set.
            DateTimeFormatter dtf = DateTimeFormat.forPattern("dd.MM.yyyy");

            String sEndDate = new DateTime(endDate, DateTimeZone.forID("Europe/Moscow")).toString(dtf);
            if (beginDate <= 0) {
                leftText = String.format(context.getString(R.string.subscription_to_date), sEndDate);
            } else {
                String sBeginDate = new DateTime(beginDate, DateTimeZone.forID("Europe/Moscow")).toString(dtf);
                leftText = String.format(context.getString(R.string.subscription_from_to_date), sBeginDate + "\n", sEndDate);
            }
        }

        holder.setObjectLeftText(leftText);
        // The clock icon is set in every case.
        holder.setObjectLeftDrawable(com.britetro.R.drawable.clock_gray_128);
    }

    /**
     * No state is held, so nothing is written or read.
     */
    protected SubscriptionUserPartDecorator(Parcel source) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SubscriptionUserPartDecorator> CREATOR = new Creator<SubscriptionUserPartDecorator>() {
        @Override
        public SubscriptionUserPartDecorator createFromParcel(Parcel source) {
            return new SubscriptionUserPartDecorator(source);
        }

        @Override
        public SubscriptionUserPartDecorator[] newArray(int size) {
            return new SubscriptionUserPartDecorator[size];
        }
    };
}
