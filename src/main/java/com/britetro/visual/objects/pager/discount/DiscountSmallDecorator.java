/*
 * Fills a discount card with its name, category, distance, days left, profit informer, object-type
 * label, favorite icon and main image. The decorator does not look views up itself. setViewHolder
 * must be called with the row's holder before decorateView, which then writes into that holder and
 * uses the passed view only for its context. The parcel constructor passes the parcel only to the
 * base class, so no holder is restored from it.
 */
package com.britetro.visual.objects.pager.discount;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.View;

import com.britetro.R;
import com.britetro.discount.Discount;
import com.britetro.qrolikobject.utility.ObjectUtility;
import com.britetro.visual.objects.objectinfo.decorator.BaseSmallDecorator;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class DiscountSmallDecorator extends BaseSmallDecorator<Discount> implements Parcelable {

    /**
     * This is the holder of the row currently being bound, replaced by the adapter before every
     * decorateView call.
     */
    private DiscountViewHolder mHolder;

    public DiscountSmallDecorator() {}

    @Override
    @LayoutRes
    public int decoratedLayout() {
        return R.layout.discount_card_view_layout;
    }

    @Override
    public void decorateView(View view, Discount object) {
        DiscountViewHolder holder = mHolder;
        // A layout without the days-left view gets no binding at all; the check guards the whole
        // method body.
        if (holder.mDaysLeft != null) {
            Context context = view.getContext();
            // The pattern '#.#' combined with a forced '.' separator gives at most one decimal
            // digit, whatever the device locale uses.
            DecimalFormat df = new DecimalFormat("#.#");
            DecimalFormatSymbols dfs = new DecimalFormatSymbols();
            dfs.setDecimalSeparator('.');
            df.setDecimalFormatSymbols(dfs);
            // The distance is divided by 1000 before formatting. For example, 1230 gives 1.23,
            // shown as 1.2, and 3000 is shown as 3 with no decimal part.
            float meters = (float) object.getDistanceMeters() / 1000;
            String distanceLine = String.format(view.getContext().getString(R.string.discount_distance_label),
                    df.format(meters));
            holder.mDistance.setText(distanceLine);
            holder.mDaysLeft.setText(object.getDaysLeftDescr());
            holder.mName.setText(object.getName());
            // The category is optional, so the label is cleared when there is none.
            if (object.getCategory() != null) {
                holder.setCategoryName(object.getCategory().getName());
            } else {
                holder.setCategoryName("");
            }
            Discount.Profit profit = object.getProfit();

            // The value 0 marks an unrecognized profit type so the informer can be hidden below;
            // type codes 1, 2 and 3 choose the equal, up-to and not-less wordings.
            int informerValueRes = 0;
            switch (profit.getType()) {
                case 1:
                    informerValueRes = R.string.discount_informer_equal;
                    break;
                case 2:
                    informerValueRes = R.string.discount_informer_up_to;
                    break;
                case 3:
                    informerValueRes = R.string.discount_informer_not_less;
                    break;
            }

            // Unit codes 1 and 2 choose the percent or currency unit string; any other code leaves
            // 0.
            int unitValueRes = 0;
            switch (profit.getUnit()) {
                case 1:
                    unitValueRes = R.string.discount_informer_unit_percent;
                    break;
                case 2:
                    unitValueRes = R.string.discount_informer_unit_currency;
                    break;
            }

            // For example, type 2, unit 1 and value 15 format the up-to template with "15" and the
            // percent string. Type 4 or unit 3 hides the informer but keeps its space, because
            // INVISIBLE is used rather than GONE.
            if (unitValueRes == 0 || informerValueRes == 0) {
                holder.mInformer.setVisibility(View.INVISIBLE);
            } else {
                String profitValue = String.valueOf(profit.getValue());
                String unitValue = context.getString(unitValueRes);
                String informerValue = String.format(context.getString(informerValueRes),
                        profitValue, unitValue);
                // This covers a template that formats to an empty string: the informer is hidden
                // rather than shown blank.
                if (!TextUtils.isEmpty(informerValue)) {
                    holder.mInformer.setVisibility(View.VISIBLE);
                    holder.mInformer.setText(informerValue);
                } else {
                    holder.mInformer.setVisibility(View.INVISIBLE);
                }
            }
            int widgetObjectType = object.getCompanyWidgetType();
            // A widget type of -1 removes the type label from the layout entirely; any other value
            // is turned into a type name by ObjectUtility.
            if (widgetObjectType == -1) {
                holder.mTypeLabel.setVisibility(View.GONE);
            }
            else {
                holder.mTypeLabel.setVisibility(View.VISIBLE);
                holder.mTypeLabel.setText(ObjectUtility.multiObjectsName(context, null, null,
                        widgetObjectType));
            }

            // Favorites get the filled heart icon and all other discounts the half heart.
            holder.mFavorite.setImageResource(object.isFavorite() ? R.drawable.ic_favorite_white_24px :
                    R.drawable.ic_favorite_half_white_24px);
            holder.setMainImageUrl(object.getBigImageUrl());
        }
    }

    public void setViewHolder(DiscountViewHolder holder) {
        mHolder = holder;
    }

    protected DiscountSmallDecorator(Parcel in) {
        super(in);
    }

    public static final Creator<DiscountSmallDecorator> CREATOR = new Creator<DiscountSmallDecorator>() {
        @Override
        public DiscountSmallDecorator createFromParcel(Parcel in) {
            return new DiscountSmallDecorator(in);
        }

        @Override
        public DiscountSmallDecorator[] newArray(int size) {
            return new DiscountSmallDecorator[size];
        }
    };
}
