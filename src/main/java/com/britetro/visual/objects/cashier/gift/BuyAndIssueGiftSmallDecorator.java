/*
 * Gift list row for the cashier that relabels the buy button and sends its click to a
 * buy-and-issue confirmation dialog. decorateAbleOrder puts the Gift on the button as its tag. The
 * click listener reads the tag back and shows the dialog from newBuyAndIssueDialog in the host
 * fragment's child fragment manager, which makes that fragment the dialog's parent and the
 * receiver of the GiftBuyAndIssueDialogListener callbacks. The decorator keeps no state, so its
 * parcel methods neither write nor read anything.
 */
package com.britetro.visual.objects.cashier.gift;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.britetro.R;
import com.britetro.qrolikobject.Gift;
import com.britetro.visual.objects.ConfirmationDialogFragment;
import com.britetro.visual.objects.cashier.gift.dialog.BuyAndIssueGiftDialogFragment;
import com.britetro.visual.objects.objectinfo.gift.BuyingGiftSmallDecorator;

public class BuyAndIssueGiftSmallDecorator extends BuyingGiftSmallDecorator implements Parcelable {
    private static final String sTagBuyIssueConfirm = "tag_buy_issue_confirm";

    public static final Creator<BuyAndIssueGiftSmallDecorator> CREATOR = new Creator<BuyAndIssueGiftSmallDecorator>() {
        @Override
        public BuyAndIssueGiftSmallDecorator createFromParcel(final Parcel in) {
            return new BuyAndIssueGiftSmallDecorator(in);
        }

        @Override
        public BuyAndIssueGiftSmallDecorator[] newArray(final int size) {
            return new BuyAndIssueGiftSmallDecorator[size];
        }
    };

    private final View.OnClickListener mBuyIssueClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // With no fragment attached there is no child fragment manager to show the dialog in,
            // so the click is dropped.
            if(getFragment() != null) {
                newBuyAndIssueDialog(v.getContext(), (Gift) v.getTag())
                        .show(getFragment().getChildFragmentManager(), sTagBuyIssueConfirm);
            }
        }
    };


    public BuyAndIssueGiftSmallDecorator() {
        super();
    }

    protected BuyAndIssueGiftSmallDecorator(final Parcel in) {
        super();
    }

    @Override
    protected void decorateAbleOrder(final View view, final Gift gift) {
        super.decorateAbleOrder(view, gift);
        // The single shared listener holds no gift of its own and finds it only through this tag,
        // so the tag has to be set on every bind.
        getHolder().getRightButton().setTag(gift);
        getHolder().getRightButton().setOnClickListener(mBuyIssueClickListener);
    }

    @Override
    protected boolean isOrderEnabled(final Gift object) {
        // Ordering is allowed for every gift, whatever the base class would decide.
        return true;
    }

    @Override
    protected int getBuyButtonTitle(final View view) {
        return R.string.cashier_gift_buy_and_issue_button_title;
    }

    public static DialogFragment newBuyAndIssueDialog(final Context context, final Gift gift) {
        final int price = gift.getPrice();
        // price both picks the plural form and fills the number, so a price of 5 gives the form
        // for 5 with "5" in it; the result is then inserted into the message.
        final String bonusPlurals = context.getResources().getQuantityString(R.plurals.bonus_plurals, price, price);
        Bundle dialogArgs = ConfirmationDialogFragment.createArguments(context.getString(R.string.cashier_issue_gift_title),
                String.format(context.getString(R.string.cashier_buy_gift_message), bonusPlurals),
                context.getString(R.string.cashier_issue_gift_confirm_button_title),
                context.getString(R.string.cancel),
                false, false);
        return BuyAndIssueGiftDialogFragment.newInstance(gift, dialogArgs);
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Callbacks the dialog's parent fragment gets for confirm and cancel; BuyIssueGiftFragment
     * implements them.
     */
    public interface GiftBuyAndIssueDialogListener {
        void onGiftBuyAndIssueConfirm(Gift gift);
        void onGiftBuyAndIssueCancel();
    }
}
