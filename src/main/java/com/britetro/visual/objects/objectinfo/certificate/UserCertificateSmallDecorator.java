/*
 * Fills the compact company-object layout for a user certificate with two facts: the remaining
 * money balance, and the date the certificate is valid until (or a fixed symbol when no end time
 * is set). Each decorateView call wraps the given view in a new view holder, stores it, and writes
 * both texts through it. getViewHolder returns the holder stored by the most recent call.
 */
package com.britetro.visual.objects.objectinfo.certificate;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.britetro.R;
import com.britetro.qrolikobject.UserCertificate;
import com.britetro.utility.TextFormatterUtility;
import com.britetro.visual.objects.objectinfo.decorator.BaseSmallDecorator;
import com.britetro.visual.utils.BritetroObjectViewHolder;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class UserCertificateSmallDecorator
        extends BaseSmallDecorator<UserCertificate>
        implements Parcelable {

    /**
     * This field is null until the first decorateView call and is replaced on every call.
     */
    private BritetroObjectViewHolder viewHolder;

    @Override
    public void decorateView(View view, UserCertificate object) {
        viewHolder = new BritetroObjectViewHolder(view);

        Context context = view.getContext();
        BritetroObjectViewHolder holder = viewHolder;

        long kopek = object.getMoneyRestKopek();
        String leftText;
        // A balance of 100 kopeks or more is shown in rubles through kopekToRubles with ", " as
        // separator. A balance of 99 or less is passed as a raw kopek count to the other format
        // string.
        if(kopek >= 100) {
            leftText = String.format(
                    context.getString(R.string.bonus_certificate_rest),
                    TextFormatterUtility.kopekToRubles(kopek, ", ")
            );
        }
        else {
            leftText = String.format(
                    context.getString(R.string.bonus_certificate_rest_kopek),
                    kopek
            );
        }
        // The balance text is written into the holder's right-hand slot.
        holder.setObjectRightText(leftText);

        long endTimeMills = object.getEndTimeMills();
        int iconId = R.drawable.clock_gray_128;
        // Zero or negative end times count as having no end date and go to the else branch. The
        // same clock icon is used in both branches.
        if(endTimeMills > 0) {
            // The instant is rendered in Moscow time, so an end time shortly before midnight UTC
            // can show the next day's date.
            DateTime dt = new DateTime(endTimeMills, DateTimeZone.forID("Europe/Moscow"));
            DateTimeFormatter dtf = DateTimeFormat.forPattern("dd.MM.yyyy");
            holder.setObjectLeftText(String.format(context.getString(R.string.bonus_date_before), dt.toString(dtf)), iconId);
        }
        else {
            holder.setObjectLeftText("\u221E", iconId);
        }
    }

    public BritetroObjectViewHolder getViewHolder() {
        return viewHolder;
    }

    @Override
    public int decoratedLayout() {
        return R.layout.company_object_small_layout;
    }

    public static final Creator<UserCertificateSmallDecorator> CREATOR = new Creator<UserCertificateSmallDecorator>() {
        @Override
        public UserCertificateSmallDecorator createFromParcel(Parcel in) {
            return new UserCertificateSmallDecorator(in);
        }

        @Override
        public UserCertificateSmallDecorator[] newArray(int size) {
            return new UserCertificateSmallDecorator[size];
        }
    };

    public UserCertificateSmallDecorator() { }

    protected UserCertificateSmallDecorator(Parcel in) {
        super(in);
    }
}
