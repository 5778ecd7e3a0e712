/*
 * User card built by Jackson from id, isEndTask, card and user, with parceling fully delegated to
 * UserCard and a nested result type for a bonus decrease.
 */
package com.britetro.qrolikobject.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.britetro.simpleobject.Currency;
import com.britetro.simpleobject.User;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BonusUserCard extends UserCard implements Parcelable {

    @JsonCreator
    public BonusUserCard(@JsonProperty("id") long id, @JsonProperty("isEndTask") boolean isExpired,
                         @JsonProperty("card") Card card, @JsonProperty("user") User user) {
        // JSON isEndTask feeds the parameter named isExpired; the final super argument is always
        // true here.
        super(id, isExpired, card, user, true);
    }

    protected BonusUserCard(Parcel in) {
        super(in);
    }

    /**
     * Adds no fields, so the parcel layout is exactly UserCard's and the Parcel constructor just
     * calls super.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BonusUserCard> CREATOR = new Creator<BonusUserCard>() {
        @Override
        public BonusUserCard createFromParcel(Parcel in) {
            return new BonusUserCard(in);
        }

        @Override
        public BonusUserCard[] newArray(int size) {
            return new BonusUserCard[size];
        }
    };

    /**
     * Read-only holder for a JSON reply with balance and currency; it is not Parcelable and has no
     * setters, so its values are fixed at construction.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DecreaseResult {

        private int mBalance;
        private Currency mCurrency;

        @JsonCreator
        public DecreaseResult(@JsonProperty("balance") int balance, @JsonProperty("currency") Currency currency) {
            mBalance = balance;
            mCurrency = currency;
        }

        public int getBalance() {
            return mBalance;
        }

        public Currency getCurrency() {
            return mCurrency;
        }

    }

}
