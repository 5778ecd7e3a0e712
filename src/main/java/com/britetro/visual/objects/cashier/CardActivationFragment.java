/*
 * Shows a read-only history of card Activation records as a RecyclerView list. createInstance
 * packs the items into fragment arguments with StaticHistoryFragment.createRequiredArguments, and
 * the base class gets its adapter through createAdapter. MultiCardActivationAdapter inflates one
 * row layout per record. Each row gets an icon, a sum line, a result line, a comment line and a
 * date, all chosen from the record's action type and fields.
 */
package com.britetro.visual.objects.cashier;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britetro.R;
import com.britetro.qrolikobject.card.Activation;
import com.britetro.utility.TextFormatterUtility;
import com.britetro.visual.common.history.StaticHistoryFragment;
import com.britetro.visual.utils.HistoryViewHolder;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class CardActivationFragment extends StaticHistoryFragment<Activation, CardActivationFragment.MultiCardActivationAdapter> {

    /**
     * Android re-creates fragments through a public no-argument constructor, so state must travel
     * in the arguments Bundle rather than constructor parameters.
     */
    public CardActivationFragment () {}

    /**
     * Use this factory instead of the constructor, so the item list is stored in the arguments set
     * on the fragment.
     */
    public static CardActivationFragment createInstance(ArrayList<Activation> items) {
        CardActivationFragment cahf = new CardActivationFragment();
        Bundle args = StaticHistoryFragment.createRequiredArguments(items);
        cahf.setArguments(args);
        return cahf;
    }

    @Override
    protected MultiCardActivationAdapter createAdapter(ArrayList<Activation> items) {
        return new MultiCardActivationAdapter(items);
    }

    static class MultiCardActivationAdapter extends RecyclerView.Adapter<HistoryViewHolder> {

        /**
         * Holds the caller's list by reference; getItemCount and onBindViewHolder both read it, so
         * changes to that list must be followed by an adapter notification.
         */
        ArrayList<Activation> _items;

        public MultiCardActivationAdapter(ArrayList<Activation> items) {
            _items = items;
        }

        @Override
        public HistoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself; the parent is
            // still passed so layout params resolve.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_activation_item_layout, viewGroup, false);
            return new HistoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(HistoryViewHolder activationViewHolder, int position) {
            Activation item = _items.get(position);

            // Defaults for an action type matching no case: points icon and empty texts, which
            // hides both the sum and result lines.
            int iconRes = R.drawable.points_lgray_128;
            String sumText = "";
            String resText = "";
            switch (item.getActionType()) {
                // purchase with the card
                case 0:
                    // -1 marks "no bonuses"; such a purchase is treated as a discount purchase, so
                    // the icon and result text switch to the discount form.
                    if (item.getPayedBonuses() != -1) {
                        iconRes = R.drawable.points_lgray_128;
                    } else {
                        iconRes = R.drawable.discount_lgray_128;
                    }

                    // With a payment of -1, both texts stay empty and only the icon, comment and
                    // date show.
                    if (item.getPaymentKopek() != -1) {
                        sumText = "Сумма покупки: " + TextFormatterUtility.kopekToRubles(item.getPaymentKopek(), ",") + " руб.";

                        if (item.getPayedBonuses() != -1) {
                            resText = "Начислено: " + item.getPayedBonuses() + " " + TextFormatterUtility.decline(item.getPayedBonuses(), "бонус", "бонуса", "бонусов");
                        } else {
                            resText = "Скидка по карте: " + TextFormatterUtility.kopekToRubles(item.getBalance(), ",") + " руб.";
                        }
                    }
                    break;

                // gift issued
                case 1:
                case 2:
                    // Types 1 and 2 share this branch and require the advanced data to be a
                    // GiftActionAdvancedData, or the cast throws ClassCastException.
                    final Activation.GiftActionAdvancedData advancedData = (Activation.GiftActionAdvancedData) item.getAdvancedData();
                    // decline picks one of the three given word forms to agree with the count.
                    sumText = "Списано: " + advancedData.getGiftPrice() + " " + TextFormatterUtility.decline(advancedData.getGiftPrice(), "балл", "балла", "баллов");

                    resText = "Выдан подарок: " + advancedData.getGiftName();
                    iconRes = R.drawable.gift_lgray_128;
                    break;
                // bonuses written off
                case 3:
                    final Activation.DecreaseBonusAdvancedData decreaseBonusData = (Activation.DecreaseBonusAdvancedData) item.getAdvancedData();
                    // Only a result line is set here, so the sum line is hidden for this type.
                    resText = "Списано бонусов: " + decreaseBonusData.getDecreasedPrice();
                    iconRes = R.drawable.points_lgray_128;
                    break;
            }

            activationViewHolder.ivIcon.setImageResource(iconRes);
            // Visibility is set in both branches because holders are reused, and a row would
            // otherwise keep the previous row's state.
            if (TextUtils.isEmpty(sumText)) {
                activationViewHolder.tvSum.setVisibility(View.GONE);
            } else {
                activationViewHolder.tvSum.setVisibility(View.VISIBLE);
                activationViewHolder.tvSum.setText(sumText);
            }

            if (!TextUtils.isEmpty(resText)) {
                activationViewHolder.tvResult.setVisibility(View.VISIBLE);
                activationViewHolder.tvResult.setText(resText);
            } else {
                activationViewHolder.tvResult.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(item.getComment())) {
                activationViewHolder.tvDescription.setVisibility(View.GONE);
            } else {
                activationViewHolder.tvDescription.setVisibility(View.VISIBLE);
                activationViewHolder.tvDescription.setText("Комментарий: " + item.getComment());
            }

            // The time is always shown in the Moscow zone, not the device zone; the quoted letter
            // in the pattern is printed literally between date and time.
            DateTime dt = new DateTime(item.getTimeMills(), DateTimeZone.forID("Europe/Moscow"));
            DateTimeFormatter dtf = DateTimeFormat.forPattern("dd.MM.yyyy 'в' HH:mm");

            activationViewHolder.tvDate.setText(dt.toString(dtf));
        }

        @Override
        public int getItemCount() {
            return _items.size();
        }
    }
}
