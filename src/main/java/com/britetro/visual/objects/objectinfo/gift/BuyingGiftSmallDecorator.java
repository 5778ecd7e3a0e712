/*
 * Decorates a small gift row for buying. It runs the parent gift decoration first, then forces the
 * left text visible at 16sp, then asks the subclass through isOrderEnabled which branch to take.
 * The enabled branch shows the price or a free label in green, plus a buy button. The disabled
 * branch is an empty hook here.
 */
package com.britetro.visual.objects.objectinfo.gift;

import android.content.Context;
import android.os.Parcel;
import android.support.annotation.StringRes;
import android.util.TypedValue;
import android.view.View;

import com.britetro.R;
import com.britetro.qrolikobject.Gift;
import com.britetro.visual.utils.BritetroObjectViewHolder;

public abstract class BuyingGiftSmallDecorator extends GiftSmallDecorator {

    public BuyingGiftSmallDecorator() {
        super();
    }
    protected BuyingGiftSmallDecorator(Parcel in) {
        super(in);
    }

    @Override
    public void decorateView(View view, Gift gift) {
        super.decorateView(view, gift);
        BritetroObjectViewHolder holder = getHolder();
        final boolean isOrderEnabled = isOrderEnabled(gift);

        // Visibility and size are set before branching so both order branches start from the same
        // left text state.
        holder.getObjectLeftTextView().setVisibility(View.VISIBLE);
        holder.getObjectLeftTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        if (isOrderEnabled) {
            decorateAbleOrder(view, gift);
        } else {
            decorateUnableOrder(view, gift);
        }
    }

    protected void decorateAbleOrder(View view, Gift gift) {
        final int giftPrice = gift.getPrice();
        BritetroObjectViewHolder holder = getHolder();

        Context context = holder.itemView.getContext();
        holder.getObjectLeftTextView().setTextColor(context.getResources().getColor(R.color.appGreen));
        // A price of 150 shows "150" with the green points icon; zero or a negative price shows
        // the uppercased free string with drawable id 0.
        holder.setObjectLeftText(giftPrice > 0 ?
                String.valueOf(gift.getPrice()) : context.getString(R.string.partner_gift_free).toUpperCase());
        holder.setObjectLeftDrawable(giftPrice > 0 ? R.drawable.points_green_128 : 0);
        holder.setRightButton(getBuyButtonTitle(view), null);
    }

    protected void decorateUnableOrder(View view, Gift gift) {

    }

    @StringRes protected int getBuyButtonTitle(View view) {
        return R.string.partner_gift_give_button_title;
    }

    protected abstract boolean isOrderEnabled(Gift gift);
}
