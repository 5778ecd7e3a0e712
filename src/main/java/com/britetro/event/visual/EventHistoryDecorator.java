/*
 * Fills one event-history row from an EventHistoryItem: a date, an icon, a name, a payment line,
 * an extra-data line and a status description. Callers must hand over a view holder with
 * setViewHolder and an item with setItem before calling decorate, since decorate reads both
 * without null checks. decorate first formats the date and resets the description view, then fills
 * the payment and extra-data lines through two private helpers, and only then picks the icon by
 * object type. That order lets the check-status branch hide the payment line after formatPayments
 * has set its visibility. Strings, plurals and colours come from the Context passed to the
 * constructor.
 */
package com.britetro.event.visual;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.britetro.R;
import com.britetro.event.CardEventData;
import com.britetro.event.CertificateEventData;
import com.britetro.event.EventData;
import com.britetro.event.EventHistoryItem;
import com.britetro.event.SubscriptionEventData;
import com.britetro.qrolikobject.CompanyObject;
import com.britetro.qrolikobject.LoyaltyProgramData;
import com.britetro.qrolikobject.UserObject;
import com.britetro.qrolikobject.card.Card;
import com.britetro.simpleobject.Currency;
import com.britetro.simpleobject.Payment;
import com.britetro.utility.TextFormatterUtility;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class EventHistoryDecorator {

    /**
     * The item being drawn; it may be replaced between decorate calls so one decorator can serve
     * many rows.
     */
    private EventHistoryItem mItem;
    /**
     * Target views; decorate resets the visibility of the description, payment and extra-data
     * lines on each call because a reused holder keeps the state left by the previous item.
     */
    private EventHistoryViewHolder mViewHolder;
    /**
     * Used for every string, plural and colour lookup, so it must stay valid while decorate runs.
     */
    private Context mContext;

    public EventHistoryDecorator(Context context) {
        mContext = context;
    }

    public EventHistoryItem getItem() {
        return mItem;
    }

    public void setItem(EventHistoryItem item) {
        mItem = item;
    }

    /**
     * Writes every view in the holder for the current item, relying on both the item and the view
     * holder having been set.
     */
    public void decorate() {
        // The zone is fixed, so the shown time does not follow the device's own time zone.
        DateTime dt = new DateTime(mItem.getInsertedTimeMills(), DateTimeZone.forID("Europe/Moscow"));
        DateTimeFormatter dtf = DateTimeFormat.forPattern("dd.MM.yyyy 'в' HH:mm");

        mViewHolder.tvDate.setText(dt.toString(dtf));

        int iconRes;
        int type = mItem.getObjectType();
        TextView tvDescription = mViewHolder.tvDescription;

        // Visibility and text are reset because the switch below only hides the view or sets text
        // in some branches, and a recycled row would otherwise show the old description.
        tvDescription.setVisibility(View.VISIBLE);
        tvDescription.setText("");

        TextView tvResult = mViewHolder.tvCurrencyData;
        // Must run before the switch: check statuses 4, 5 and 6 hide this view, and calling
        // formatPayments afterwards would make it visible again.
        formatPayments(mItem, tvResult);

        formatAdvancedData(mItem, mViewHolder.tvAdvancedData);

        switch (type) {
            case 1:
                iconRes = R.drawable.circle_coupon_green_128;
                tvDescription.setVisibility(View.GONE);
                break;

            case 2: {
                // Only this type reads the check status; both this branch and formatPayments
                // expect loyalty data and check data to be present.
                LoyaltyProgramData lpData = mItem.getLoyaltyProgramData();
                LoyaltyProgramData.CheckData checkData = lpData.getCheckData();

                switch(checkData.getStatus()) {
                    case 0:
                        iconRes = R.drawable.circle_cart_yellow_128;
                        tvDescription.setText(R.string.good_status_need_check);
                        break;

                    case 1:
                        iconRes = R.drawable.circle_cart_yellow_128;
                        tvDescription.setText(R.string.good_status_check_send);
                        break;

                    case 3:
                        iconRes = R.drawable.circle_cart_yellow_128;
                        tvDescription.setText(R.string.good_status_check_resend);
                        break;

                    case 4:
                        iconRes = R.drawable.circle_cart_red_128;
                        tvResult.setVisibility(View.GONE);
                        tvDescription.setText(R.string.good_status_check_not_valid);
                        break;

                    case 5:
                        iconRes = R.drawable.circle_cart_red_128;
                        tvResult.setVisibility(View.GONE);
                        tvDescription.setText(R.string.good_status_check_invalid_timeout);
                        break;

                    case 6:
                        iconRes = R.drawable.circle_cart_red_128;
                        tvResult.setVisibility(View.GONE);
                        tvDescription.setText(R.string.good_status_check_user_priority);
                        break;

                    // Any status not listed, including 2, gets the green icon and no status text.
                    default:
                        iconRes = R.drawable.circle_cart_green_128;
                        tvDescription.setVisibility(View.GONE);
                        break;
                }

                // When the check did not fail but the profile still needs filling, the icon turns
                // yellow and the fill-profile message is shown, appended on a new line after any
                // status text already set, or alone when that text is empty.
                if(!checkData.isCheckFail() && lpData.isNeedToFillUserProfile()) {
                    iconRes = R.drawable.circle_cart_yellow_128;
                    tvDescription.setVisibility(View.VISIBLE);

                    String text = tvDescription.getText().toString();

                    if(!TextUtils.isEmpty(text)) {
                        text += "\n";
                    } else {
                        text = "";
                    }

                    tvDescription.setText(text + mContext.getString(R.string.good_fill_profile));
                }

                break;
            }

            case 3:
                iconRes = R.drawable.circle_certificate_orange_128;
                tvDescription.setVisibility(View.GONE);
                break;

            case 4:
                iconRes = R.drawable.circle_gift_red_128;
                tvDescription.setVisibility(View.GONE);
                break;

            case 5:
                iconRes = R.drawable.circle_htmlpage_gray_128;
                tvDescription.setVisibility(View.GONE);
                break;

            case 6:
                iconRes = R.drawable.circle_slide_gray_128;
                tvDescription.setVisibility(View.GONE);
                break;

            case 7:
                iconRes = R.drawable.circle_video_gray_128;
                tvDescription.setVisibility(View.GONE);
                break;

            case 8:
                iconRes = R.drawable.circle_card_gray_128;
                tvDescription.setVisibility(View.GONE);
                break;

            case 9:
                iconRes = R.drawable.circle_form_gray_128;
                tvDescription.setVisibility(View.GONE);
                break;

            case 10:
                iconRes = R.drawable.circle_formb2b_gray_128;
                tvDescription.setVisibility(View.GONE);
                break;

            case 18:
                iconRes = R.drawable.circle_abonement_violet_128;
                tvDescription.setVisibility(View.GONE);
                break;

            default:
                iconRes = R.drawable.circle_unknown_gray_128;
                tvDescription.setVisibility(View.GONE);
                break;
        }

        // The row title comes from the event object's name when it is a company or user object,
        // and falls back to a generic string for anything else, including null.
        Object eventObject = mItem.getEventObject();
        String name;

        if(eventObject instanceof CompanyObject) {
            CompanyObject coObject = (CompanyObject)eventObject;
            name = coObject.getName();
        } else if (eventObject instanceof UserObject) {
            UserObject uoObject = (UserObject)eventObject;
            name = uoObject.getName();
        } else {
            name = mContext.getString(R.string.event_unknown_object_name);
        }

        mViewHolder.ivIcon.setImageResource(iconRes);
        mViewHolder.tvName.setText(name);
    }

    public EventHistoryViewHolder getViewHolder() {
        return mViewHolder;
    }

    public void setViewHolder(EventHistoryViewHolder viewHolder) {
        mViewHolder = viewHolder;
    }

    /**
     * Shows a one-line summary of what an activation changed, and hides the line for every other
     * action type or for object and event data pairs that do not match.
     */
    private void formatAdvancedData(EventHistoryItem item, TextView tvAdvancedData) {
        EventData eventData = item.getEventData();

        if(eventData.getActionType() != EventHistoryItem.EVENT_TYPE_ACTIVATE_OBJECT) {
            tvAdvancedData.setVisibility(View.GONE);

            return;
        }

        // For activation events the event object is assumed to be a CompanyObject; any other class
        // here throws ClassCastException.
        CompanyObject companyObject = (CompanyObject) item.getEventObject();
        int objectType = companyObject.getType();
        String text;

        if (objectType == CompanyObject.OBJECT_TYPE_CARD && eventData instanceof CardEventData) {
            Card card = (Card) companyObject;
            CardEventData cardEventData = (CardEventData) eventData;

            tvAdvancedData.setVisibility(TextView.VISIBLE);
            tvAdvancedData.setTextColor(mContext.getResources().getColor(R.color.event_positive_result_text_color));

            // Bonus cards show the result discount as a count through a plural resource, while
            // other cards treat it as money in kopecks.
            if (card.isBonusCard()) {
                String quantityString = mContext.getResources().getQuantityString(R.plurals.bonus_plurals, cardEventData.getResultDiscount(), cardEventData.getResultDiscount());

                text = String.format(mContext.getResources().getString(R.string.event_bonus_card_payed), quantityString);
                tvAdvancedData.setText(text);
            } else {

                long kopek = cardEventData.getResultDiscount();

                // From 100 kopecks up, the amount is passed through kopekToRubles with a comma
                // separator; below that, the raw kopeck count fills the kopeck string, so 50 is
                // shown through that string as 50.
                if (kopek >= 100) {
                    text = String.format(mContext.getString(R.string.event_discount_card_money_rub_save), TextFormatterUtility.kopekToRubles(kopek, ", "));
                } else {
                    text = String.format(mContext.getString(R.string.event_discount_card_money_kop_save), kopek);
                }

                tvAdvancedData.setText(text);
            }
        } else if(objectType == CompanyObject.OBJECT_TYPE_CERTIFICATE && eventData instanceof CertificateEventData) {

            tvAdvancedData.setVisibility(TextView.VISIBLE);

            CertificateEventData certificateEventData = (CertificateEventData) eventData;
            long kopek = certificateEventData.getMoneyUsedKopeck();

            // A certificate event that used no money, zero or negative, leaves the line hidden
            // even though it was just made visible.
            if (kopek <= 0) {
                tvAdvancedData.setVisibility(TextView.GONE);
            } else {
                if (kopek >= 100) {
                    text = String.format(mContext.getString(R.string.event_certificate_used), TextFormatterUtility.kopekToRubles(kopek, ", "));
                } else {
                    text = String.format(mContext.getString(R.string.event_certificate_used_kopek), kopek);
                }

                // Money spent from a certificate is drawn in the negative colour, while a card's
                // discount above uses the positive one.
                tvAdvancedData.setTextColor(mContext.getResources()
                        .getColor(R.color.event_negative_result_text_color));
                tvAdvancedData.setText(text);
            }
        } else if(objectType == CompanyObject.OBJECT_TYPE_SUBSCRIPTION && eventData instanceof SubscriptionEventData) {
            tvAdvancedData.setVisibility(TextView.VISIBLE);
            tvAdvancedData.setTextColor(mContext.getResources().getColor(R.color.event_negative_result_text_color));

            SubscriptionEventData subscriptionEventData = (SubscriptionEventData)eventData;

            // Unlimited subscriptions show a fixed short string and skip the remaining-count
            // plural.
            if(subscriptionEventData.isUnlimitedByUse()) {
                text = mContext.getString(R.string.subscription_unlimited_by_use_short);
            } else {
                int countLast = subscriptionEventData.getCountLast();
                String quantityString = mContext.getResources().getQuantityString(R.plurals.event_subscription_plurals, countLast, countLast);

                // With no uses left the plural text stands alone; otherwise it is wrapped in the
                // remaining-uses template.
                if(countLast == 0) {
                    text = quantityString;
                } else {
                    text = String.format(mContext.getString(R.string.event_subscription_rest), quantityString);
                }
            }

            tvAdvancedData.setText(text);
        } else {
            tvAdvancedData.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the first payment and, when there are more, how many others follow, using paid wording
     * and the positive colour only when the money counts as paid.
     */
    private void formatPayments(EventHistoryItem item, TextView tvResult) {
        String text = "";
        LoyaltyProgramData lpData = item.getLoyaltyProgramData();
        LoyaltyProgramData.CheckData checkData = lpData.getCheckData();

        // Paid means the check was approved or no check exists, the profile does not need filling
        // and the item is not a feedback form; otherwise the will-be-paid wording and negative
        // colour are used.
        boolean isMoneyPayed =
                (checkData.isCheckApprove() || checkData.isCheckNotExist()) &&
                        !lpData.isNeedToFillUserProfile() &&
                        !lpData.isFeedbackForm();

        List<Payment> payments = lpData.getPayments();
        int cSize = payments.size();

        // An empty payment list hides the line and leaves its previous text untouched.
        tvResult.setVisibility(cSize > 0 ? View.VISIBLE : View.GONE);

        if(cSize > 0) {
            tvResult.setVisibility(View.VISIBLE);

            Payment payment = payments.get(0);
            Currency firstCurrency = payment.getCurrency();
            // Integer division converts the stored sum into whole currency units and drops the
            // remainder: a sum of 550 with multiplier 100 gives 5, and createDeclineName receives
            // 5 to pick the word form.
            int value =  payment.getSum() / firstCurrency.multiplier;
            String firstFormattedCurrency = value + " " + firstCurrency.createDeclineName(value);

            if(cSize == 1) {
                text += mContext.getString((isMoneyPayed ? R.string.event_payed_one : R.string.event_will_payed_one), firstFormattedCurrency);
            } else {
                // The extra argument is the count of remaining payments, so three payments pass
                // the first amount and 2.
                text += mContext.getString((isMoneyPayed ? R.string.event_payed_more_then_one : R.string.event_will_payed_more_then_one), firstFormattedCurrency, cSize - 1);
            }

            tvResult.setTextColor(mContext.getResources().getColor(isMoneyPayed ?
                                    R.color.event_positive_result_text_color :
                                    R.color.event_negative_result_text_color));

            tvResult.setText(text);
        }
    }
}
