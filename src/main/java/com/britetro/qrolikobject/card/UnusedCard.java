/*
 * User card read from JSON through UnusedCardDeserializer and parceled entirely through UserCard.
 */
package com.britetro.qrolikobject.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.britetro.qrolikobject.serializer.UnusedCardDeserializer;

@JsonDeserialize(using = UnusedCardDeserializer.class)
public class UnusedCard extends UserCard implements Parcelable {
    public UnusedCard(long id, Card card) {
        // Passes true in the slot the other subclasses fill from isEndTask, a null user, and false
        // as the final argument, unlike the true that BonusUserCard and DiscountUserCard pass.
        super(id, true, card, null, false);
    }

    protected UnusedCard(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UnusedCard> CREATOR = new Creator<UnusedCard>() {
        @Override
        public UnusedCard createFromParcel(Parcel in) {
            return new UnusedCard(in);
        }

        @Override
        public UnusedCard[] newArray(int size) {
            return new UnusedCard[size];
        }
    };
}
