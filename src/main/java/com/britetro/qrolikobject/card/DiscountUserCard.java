/*
 * User card built by Jackson from id, isEndTask, card and user, parceled entirely through
 * UserCard.
 */
package com.britetro.qrolikobject.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.britetro.simpleobject.User;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DiscountUserCard extends UserCard implements Parcelable {

    @JsonCreator
    public DiscountUserCard(@JsonProperty("id") long userId, @JsonProperty("isEndTask") boolean isExpired,
                            @JsonProperty("card") Card card, @JsonProperty("user") User user) {
        // The JSON id lands in a parameter named userId and goes to the same first super argument
        // that BonusUserCard fills from id; the final argument is always true.
        super(userId, isExpired, card, user, true);
    }

    protected DiscountUserCard(Parcel in) {
        super(in);
    }

    /**
     * Adds no state, so the parcel layout is UserCard's alone and the Parcel constructor only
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

    public static final Creator<DiscountUserCard> CREATOR = new Creator<DiscountUserCard>() {
        @Override
        public DiscountUserCard createFromParcel(Parcel in) {
            return new DiscountUserCard(in);
        }

        @Override
        public DiscountUserCard[] newArray(int size) {
            return new DiscountUserCard[size];
        }
    };
}
