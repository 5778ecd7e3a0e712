/*
 * Shows a gift row against a card's bonus balance and lets the user confirm an order through a
 * dialog when the balance covers the price. The decorator keeps the balance and compares it with
 * each gift's price to decide whether ordering is enabled. When ordering is not enabled, it writes
 * how many bonuses are missing and hides the right button. The balance travels through the Parcel
 * after the parent's state, so the reading order and the writing order must match. The nested
 * dialog fragment reads the gift from its arguments and reports the pressed button to a parent
 * fragment or activity that implements GiftOrderConfirmListener.
 */
package com.britetro.visual.objects.objectinfo.card.gift;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.britetro.R;
import com.britetro.qrolikobject.Gift;
import com.britetro.visual.objects.objectinfo.gift.BuyingGiftSmallDecorator;
import com.britetro.visual.utils.BritetroObjectViewHolder;

public class CardGiftSmallDecorator extends BuyingGiftSmallDecorator implements Parcelable {
    /**
     * Rebuilds through the Parcel constructor, which reads the parent's state before the balance.
     */
    public static final Parcelable.Creator<CardGiftSmallDecorator> CREATOR = new Parcelable.Creator<CardGiftSmallDecorator>() {
        @Override
        public CardGiftSmallDecorator createFromParcel(Parcel source) {
            return new CardGiftSmallDecorator(source);
        }

        @Override
        public CardGiftSmallDecorator[] newArray(int size) {
            return new CardGiftSmallDecorator[size];
        }
    };
    /**
     * Bonus balance that gift prices are compared against; it is set in the constructor and
     * otherwise only restored from a parcel.
     */
    private int mBalance;

    public CardGiftSmallDecorator(int balance) {
        mBalance = balance;
    }

    /**
     * Ordering is enabled when price minus balance is zero or less. For example, price 50 and
     * balance 50 gives 0, so ordering is enabled; price 50 and balance 30 gives 20, so it is
     * disabled.
     */
    @Override protected boolean isOrderEnabled(Gift gift) {
        int notEnoughtBonuses = gift.getPrice() - mBalance;
        if (notEnoughtBonuses <= 0) {
            return true;
        }
        return false;
    }

    @Override protected void decorateUnableOrder(View view, Gift gift) {
        // For price 50 and balance 30 this is 20, which both picks the plural form and fills the
        // number in the text.
        int notEnoughtBonuses = gift.getPrice() - mBalance;
        Context context = view.getContext();
        BritetroObjectViewHolder holder = getHolder();
        // Resource id 0 clears the left drawable, so only the missing-bonus text shows.
        holder.setObjectLeftDrawable(0);
        holder.setObjectLeftText(context.getResources().getQuantityString(R.plurals.partner_not_enought_bonus, notEnoughtBonuses, notEnoughtBonuses));
        holder.getObjectLeftTextView().setTextColor(context.getResources().getColor(R.color.editTextHintColor));
        holder.getRightButton().setVisibility(View.GONE);
    }

    /**
     * The host of the returned dialog must be a fragment or activity implementing
     * GiftOrderConfirmListener, or attaching the dialog throws.
     */
    public DialogFragment createOrderConfirm(Gift gift) {
        return GiftOrderConfirmDialogFragment.createInstance(gift);
    }

    /**
     * Reads must mirror writeToParcel: the parent's fields first, then the balance int.
     */
    protected CardGiftSmallDecorator(Parcel in) {
        super(in);
        this.mBalance = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mBalance);
    }

    public static class GiftOrderConfirmDialogFragment extends DialogFragment {
        private static final String sKeyGift = "gift_order_key";
        private Gift mGift;

        /**
         * Keeps the gift in the fragment arguments, so it is available again when the system
         * recreates the fragment.
         */
        public static GiftOrderConfirmDialogFragment createInstance(Gift gift) {
            GiftOrderConfirmDialogFragment fragment = new GiftOrderConfirmDialogFragment();
            Bundle starterArgs = new Bundle();
            starterArgs.putParcelable(sKeyGift, gift);
            fragment.setArguments(starterArgs);
            return fragment;
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            // The result is discarded; the call only makes attaching fail early with
            // IllegalArgumentException when neither the parent fragment nor the activity
            // implements the listener.
            getListener();
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Expects the arguments set by createInstance; without them getArguments() returns
            // null.
            mGift = getArguments().getParcelable(sKeyGift);
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Context context = getContext();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Plural price text, e.g. a price of 50 selects the plural form for 50 and inserts 50.
            String price = context.getResources().getQuantityString(R.plurals.partner_company_gift_bonuses_cost, mGift.getPrice(), mGift.getPrice());
            String message = String.format(getString(R.string.partner_company_gift_buy_begin), price);
            ButtonClickListener listener = new ButtonClickListener();
            // A price of zero or less shows only the title and the two buttons, with no message.
            builder.setMessage(mGift.getPrice() <= 0 ? null : message)
                    .setTitle(context.getString(R.string.partner_company_gift_buy_confirmation_title))
                    .setPositiveButton(context.getString(R.string.partner_gift_give_button_title), listener)
                    .setNegativeButton(context.getString(R.string.partner_company_gift_buy_cancel), listener);
            return builder.create();
        }

        private GiftOrderConfirmListener getListener() {
            GiftOrderConfirmListener listener;
            // A listening parent fragment takes precedence over the activity.
            Fragment targetFragment = getParentFragment();
            if (targetFragment != null && targetFragment instanceof GiftOrderConfirmListener) {
                listener = (GiftOrderConfirmListener) targetFragment;
            } else {
                Activity activity = getActivity();
                if (activity == null || !(activity instanceof GiftOrderConfirmListener)) {
                    throw new IllegalArgumentException("Activity or parent fragmentClass must implement " + GiftOrderConfirmListener.class);
                }
                listener = (GiftOrderConfirmListener) activity;
            }
            return listener;
        }

        private class ButtonClickListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Looks up the listener at click time rather than caching it, so a recreated host
                // is used.
                GiftOrderConfirmListener listener = getListener();
                // Any button other than the positive one, which here is the negative one, counts
                // as a cancel.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    listener.onOrderConfirm(mGift);
                } else {
                    listener.onOrderCancel();
                }
            }
        }
    }
}
