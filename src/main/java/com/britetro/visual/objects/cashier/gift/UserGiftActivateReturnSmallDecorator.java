/*
 * Cashier row for gifts a user already holds. decorateView shows the user action area, labels the
 * use button and tags it with the gift. Gifts with type binding 4 get an activate action on the
 * use button plus a visible return button; every other type gets an issue action and a hidden
 * return button. Each click listener reads the gift back from the view tag and shows the matching
 * confirmation dialog in the host fragment's child fragment manager, which makes that fragment the
 * dialog's parent. The static factories build each dialog's arguments from string resources.
 */
package com.britetro.visual.objects.cashier.gift;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;

import com.britetro.R;
import com.britetro.qrolikobject.UserGift;
import com.britetro.simpleobject.Company;
import com.britetro.visual.objects.ConfirmationDialogFragment;
import com.britetro.visual.objects.cashier.gift.dialog.ActivateGiftDialogFragment;
import com.britetro.visual.objects.cashier.gift.dialog.IssueGiftDialogFragment;
import com.britetro.visual.objects.cashier.gift.dialog.ReturnGiftDialogFragment;
import com.britetro.visual.objects.objectinfo.gift.UserGiftSmallDecorator;
import com.britetro.visual.utils.BritetroObjectViewHolder;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class UserGiftActivateReturnSmallDecorator extends UserGiftSmallDecorator implements Parcelable {
    /**
     * Each dialog has its own tag so the three dialogs stay separate entries in the child fragment
     * manager.
     */
    private static final String sTagIssueConfirm = "tag_issue_confirm";
    private static final String sTagReturnConfirm = "tag_return_confirm";
    private static final String sTagActivateConfirm = "tag_activate_confirm";

    public static final Creator<UserGiftActivateReturnSmallDecorator> CREATOR = new Creator<UserGiftActivateReturnSmallDecorator>() {
        @Override
        public UserGiftActivateReturnSmallDecorator createFromParcel(final Parcel in) {
            return new UserGiftActivateReturnSmallDecorator(in);
        }

        @Override
        public UserGiftActivateReturnSmallDecorator[] newArray(final int size) {
            return new UserGiftActivateReturnSmallDecorator[size];
        }
    };

    /**
     * All three listeners cast the view tag to UserGift, so decorateView must have tagged the
     * clicked button before any click.
     */
    private final View.OnClickListener mIssueClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if(getFragment() != null) {
                newIssueDialog((UserGift) v.getTag(), v.getContext())
                        .show(getFragment().getChildFragmentManager(), sTagIssueConfirm);
            }
        }
    };

    private final View.OnClickListener mActivateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if(getFragment() != null) {
                newActivateDialog((UserGift) v.getTag(), v.getContext())
                        .show(getFragment().getChildFragmentManager(), sTagActivateConfirm);
            }
        }
    };

    private final View.OnClickListener mReturnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if(getFragment() != null) {
                newReturnDialog((UserGift) v.getTag(), v.getContext())
                        .show(getFragment().getChildFragmentManager(), sTagReturnConfirm);
            }
        }
    };

    public UserGiftActivateReturnSmallDecorator() { }

    @Override
    public int decoratedLayout() {
        // This row uses the shared company object layout instead of the base class layout.
        return R.layout.company_object_small_layout;
    }

    @Override
    public void decorateView(final View view, final UserGift object) {
        super.decorateView(view, object);
        final BritetroObjectViewHolder viewHolder = getHolder();
        final int typeBinding = object.getTypeBinding();
        final Button useView = viewHolder.userObjectActionUse;
        useView.setVisibility(View.VISIBLE);
        useView.setText(R.string.cashier_card_user_object_use_gift_action);
        // The use button is tagged in both branches because the activate and issue listeners both
        // read this tag.
        useView.setTag(object);
        viewHolder.userObjectLayout.setVisibility(View.VISIBLE);
        switch (typeBinding) {
            // 4 is the only value handled on its own; any other value, such as 0, falls to default
            // and gets the issue dialog with no return button.
            case 4:
                useView.setOnClickListener(mActivateClickListener);
                viewHolder.userObjectActionCancel.setVisibility(View.VISIBLE);
                viewHolder.userObjectActionCancel.setTag(object);
                viewHolder.userObjectActionCancel.setOnClickListener(mReturnClickListener);
                break;
            default:
                // Tag and listener on the cancel button are cleared so a view last bound to a
                // type-4 gift does not keep that gift or its return action.
                viewHolder.userObjectActionCancel.setTag(null);
                useView.setOnClickListener(mIssueClickListener);
                viewHolder.userObjectActionCancel.setVisibility(View.GONE);
                viewHolder.userObjectActionCancel.setOnClickListener(null);
                break;
        }
    }

    /**
     * Fills the holder with the gift's name, a gift icon and the company name, using an empty
     * string when the company is null. The left text is an end date or a fixed symbol.
     */
    private void bindUserGift(final Context context, final BritetroObjectViewHolder holder, final UserGift gift) {
        holder.userObjectLayout.setVisibility(View.VISIBLE);
        holder.userObjectActionCancel.setText(R.string.cashier_card_user_object_cancel_action);
        holder.setObjectName(gift.getName());
        holder.setObjectTypeIcon(R.drawable.flag_gift);
        final Company company = gift.getCompanyObject().getCompany();
        holder.setCompanyName(company == null ? "" : company.getName());
        // A null city selects the pickup label; any city selects the delivery label.
        holder.setObjectRightText(gift.getCity() == null ? R.string.bonus_gift_pickup : R.string.bonus_gift_delivery);
        final long endTimeMills = gift.getEndTimeMills();
        // Only a positive end time is shown as a date, formatted day.month.four-digit year in the
        // Europe/Moscow zone and placed into the bonus_date_before text.
        if(endTimeMills > 0) {
            final DateTime dt = new DateTime(endTimeMills, DateTimeZone.forID("Europe/Moscow"));
            final DateTimeFormatter dtf =  DateTimeFormat.forPattern("dd.MM.yyyy");
            holder.setObjectLeftText(String.format(context.getString(R.string.bonus_date_before), dt.toString(dtf)));
        } else {
            // Zero or a negative end time means no end date, and a fixed symbol is shown instead.
            holder.setObjectLeftText("\u221E");
        }
        holder.setObjectLeftDrawable(R.drawable.clock_gray_128);
        holder.userObjectActionUse.setText(R.string.cashier_card_user_object_use_gift_action);
    }

    /**
     * Reads nothing, in line with writeToParcel, which writes nothing; the decorator keeps no
     * state.
     */
    protected UserGiftActivateReturnSmallDecorator(final Parcel in) { }

    /**
     * Of the three confirm callbacks, only the issue one carries a comment string along with the
     * gift.
     */
    public interface GiftIssueDialogListener {
        void onGiftIssueConfirm(UserGift userGift, String comment);
        void onGiftIssueCancel();
    }

    public interface GiftReturnDialogListener {
        void onGiftReturnConfirm(UserGift userGift);
        void onGiftReturnCancel();
    }

    public interface GiftActivateDialogListener {
        void onGiftActivateConfirm(UserGift userGift);
        void onGiftActivateCancel();
    }

    public static DialogFragment newIssueDialog(final UserGift gift, final Context context) {
        // The issue dialog has no message, and its confirm button uses the same label as the row's
        // use button.
        Bundle dialogArgs =  ConfirmationDialogFragment.createArguments(context.getString(R.string.cashier_issue_gift_title),
                null,
                context.getString(R.string.cashier_card_user_object_use_gift_action),
                context.getString(R.string.cancel),
                false,
                true);
        return IssueGiftDialogFragment.newInstance(gift, dialogArgs);
    }

    public static DialogFragment newReturnDialog(final UserGift userGift, final Context context) {
        final int price = userGift.getPrice();
        // price picks the plural form and also fills the number, so a price of 3 yields the form
        // for 3 with "3" in it; that text goes into the return message.
        String bonusesPlural = context.getResources().getQuantityString(R.plurals.bonus_plurals, price, price);
        final Bundle dialogArgs = ConfirmationDialogFragment.createArguments(context.getString(R.string.cashier_gift_return_title),
                String.format(context.getString(R.string.cashier_return_gift_message), bonusesPlural),
                context.getString(R.string.cashier_gift_return_positive_title),
                context.getString(R.string.cancel),
                false,
                false);
        return ReturnGiftDialogFragment.newInstance(userGift, dialogArgs);
    }

    public static DialogFragment newActivateDialog(final UserGift userGift, final Context context) {
        // The activate dialog reuses the issue title and the buy-and-issue confirm label, and has
        // no message.
        final Bundle dialogArgs = ConfirmationDialogFragment.createArguments(context.getString(R.string.cashier_issue_gift_title),
                null,
                context.getString(R.string.cashier_issue_gift_confirm_button_title),
                context.getString(R.string.cancel),
                false, false);
        return ActivateGiftDialogFragment.newInstance(userGift, dialogArgs);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

}
