/*
 * Models one entry in a card's history: an action type, a time, payment figures and an optional
 * action-specific payload held in an AdvancedData subclass. JSON is turned into it through
 * UserCardActivationDeserializer, while Android parceling is hand-written here. The outer
 * writeToParcel and the Parcel constructor must list fields in the same order. The payload is
 * written with writeParcelable, so its concrete class and CREATOR are recovered on read. Each
 * payload subclass fixes its own action type in its constructors instead of storing it in the
 * parcel.
 */
package com.britetro.qrolikobject.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.britetro.qrolikobject.serializer.UserCardActivationDeserializer;

@JsonDeserialize(using = UserCardActivationDeserializer.class)
public class Activation implements Parcelable {

    /**
     * Action type codes; each AdvancedData subclass below passes one of these to its super
     * constructor, and the outer class keeps its own copy in mActionType.
     */
    public static final int ACTION_TYPE_USE_CARD = 0;
    public static final int ACTION_TYPE_USE_ORDERED_GIFT = 1;
    public static final int ACTION_TYPE_ISSUE_GIFT = 2;
    public static final int ACTION_TYPE_BONUS_DECREASE = 3;

    private int mActionType;
    private long mTimeMills;
    private String mComment;
    private int mBalance;
    private int mPayedBonuses;
    /**
     * Each amount is set through its own setter; no relation among payment, discounted payment and
     * saved money is computed here.
     */
    private int mPaymentKopek;
    private int mPaymentWithDiscountKopek;
    private int mSavedMoneyKopek;
    private AdvancedData mAdvancedData;

    /**
     * Takes the time in seconds and stores milliseconds, so 1700 s becomes 1700000 ms; the
     * multiplication is done in long. Comment, balance and money fields stay at zero or null until
     * their setters run.
     */
    public Activation(int actionType, long timeSeconds, AdvancedData advancedData) {
        mActionType = actionType;
        mTimeMills = timeSeconds * 1000;
        mAdvancedData = advancedData;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering one method without
     * the other makes later fields read the wrong bytes.
     */
    protected Activation(Parcel in) {
        mActionType = in.readInt();
        mTimeMills = in.readLong();
        mComment = in.readString();
        mBalance = in.readInt();
        mPayedBonuses = in.readInt();
        mPaymentKopek = in.readInt();
        mPaymentWithDiscountKopek = in.readInt();
        mSavedMoneyKopek = in.readInt();
        // readParcelable uses the class name stored by writeParcelable to find the matching
        // subclass CREATOR, and the AdvancedData class loader lets it resolve these nested
        // classes; a null payload round-trips as null.
        mAdvancedData = in.readParcelable(AdvancedData.class.getClassLoader());
    }

    public int getActionType() {
        return mActionType;
    }

    public long getTimeMills() {
        return mTimeMills;
    }

    public String getComment() {
        return mComment;
    }

    public void setComment(String comment) {
        mComment = comment;
    }

    public int getBalance() {
        return mBalance;
    }

    public void setBalance(int balance) {
        mBalance = balance;
    }

    public int getPayedBonuses() {
        return mPayedBonuses;
    }

    public void setPayedBonuses(int payedBonuses) {
        mPayedBonuses = payedBonuses;
    }

    public int getPaymentKopek() {
        return mPaymentKopek;
    }

    public void setPaymentKopek(int paymentKopek) {
        mPaymentKopek = paymentKopek;
    }

    public int getPaymentWithDiscountKopek() {
        return mPaymentWithDiscountKopek;
    }

    public void setPaymentWithDiscountKopek(int paymentWithDiscountKopek) {
        mPaymentWithDiscountKopek = paymentWithDiscountKopek;
    }

    public int getSavedMoneyKopek() {
        return mSavedMoneyKopek;
    }

    public void setSavedMoneyKopek(int savedMoneyKopek) {
        mSavedMoneyKopek = savedMoneyKopek;
    }

    public AdvancedData getAdvancedData() {
        return mAdvancedData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mActionType);
        dest.writeLong(mTimeMills);
        dest.writeString(mComment);
        dest.writeInt(mBalance);
        dest.writeInt(mPayedBonuses);
        dest.writeInt(mPaymentKopek);
        dest.writeInt(mPaymentWithDiscountKopek);
        dest.writeInt(mSavedMoneyKopek);
        // Writes the payload's class name before its fields, which is what lets the reader pick
        // the right subclass.
        dest.writeParcelable(mAdvancedData, flags);
    }

    public static final Creator<Activation> CREATOR = new Creator<Activation>() {
        @Override
        public Activation createFromParcel(Parcel in) {
            return new Activation(in);
        }

        @Override
        public Activation[] newArray(int size) {
            return new Activation[size];
        }
    };

    /**
     * Base for action-specific payloads; its type field is not parceled, so subclasses restore it
     * by calling the typed super constructor from their Parcel constructors.
     */
    public static abstract class AdvancedData implements Parcelable {
        private int mActionType;

        /**
         * Leaves the action type at 0, the value of ACTION_TYPE_USE_CARD.
         */
        public AdvancedData() {}

        public AdvancedData(int actionType) {
            mActionType = actionType;
        }

        public int getActionType() {
            return mActionType;
        }
    }

    /**
     * Payload with no fields; its parcel holds nothing beyond what writeParcelable adds for the
     * class name.
     */
    public static class CardUseAdvancedData extends AdvancedData {

        public CardUseAdvancedData() {
            super(ACTION_TYPE_USE_CARD);
        }

        /**
         * Calls the no-argument super constructor, so the action type is 0, which equals
         * ACTION_TYPE_USE_CARD.
         */
        protected CardUseAdvancedData(Parcel in) {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {}

        public static final Creator<CardUseAdvancedData> CREATOR = new Creator<CardUseAdvancedData>() {
            @Override
            public CardUseAdvancedData createFromParcel(Parcel in) {
                return new CardUseAdvancedData(in);
            }

            @Override
            public CardUseAdvancedData[] newArray(int size) {
                return new CardUseAdvancedData[size];
            }
        };
    }

    /**
     * Payload for gifts, built by Jackson from gift_name and price; its type is always
     * ACTION_TYPE_ISSUE_GIFT.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class GiftActionAdvancedData extends AdvancedData {

        private String mGiftName;
        private int mGiftPrice;

        @JsonCreator
        public GiftActionAdvancedData(@JsonProperty("gift_name") String giftName, @JsonProperty("price") int giftPrice) {
            super(ACTION_TYPE_ISSUE_GIFT);
            mGiftName = giftName;
            mGiftPrice = giftPrice;
        }

        /**
         * Reads name then price, matching writeToParcel; the type is supplied again here because
         * the parcel does not carry it.
         */
        protected GiftActionAdvancedData(Parcel in) {
            super(ACTION_TYPE_ISSUE_GIFT);
            mGiftName = in.readString();
            mGiftPrice = in.readInt();
        }

        public String getGiftName() {
            return mGiftName;
        }

        public int getGiftPrice() {
            return mGiftPrice;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mGiftName);
            dest.writeInt(mGiftPrice);
        }

        public static final Creator<GiftActionAdvancedData> CREATOR = new Creator<GiftActionAdvancedData>() {
            @Override
            public GiftActionAdvancedData createFromParcel(Parcel in) {
                return new GiftActionAdvancedData(in);
            }

            @Override
            public GiftActionAdvancedData[] newArray(int size) {
                return new GiftActionAdvancedData[size];
            }
        };
    }

    /**
     * Payload for bonus decreases, built by Jackson from currencyId and price, always typed
     * ACTION_TYPE_BONUS_DECREASE.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DecreaseBonusAdvancedData extends AdvancedData {

        private long mCurrencyId;
        private int mDecreasedPrice;

        @JsonCreator
        public DecreaseBonusAdvancedData(@JsonProperty("currencyId") long currencyId, @JsonProperty("price") int decreasedPrice) {
            super(ACTION_TYPE_BONUS_DECREASE);
            mCurrencyId = currencyId;
            mDecreasedPrice = decreasedPrice;
        }

        /**
         * Reads the long currency id before the int price, mirroring writeToParcel.
         */
        protected DecreaseBonusAdvancedData(Parcel in) {
            super(ACTION_TYPE_BONUS_DECREASE);
            mCurrencyId = in.readLong();
            mDecreasedPrice = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(mCurrencyId);
            dest.writeInt(mDecreasedPrice);
        }

        public static final Creator<DecreaseBonusAdvancedData> CREATOR = new Creator<DecreaseBonusAdvancedData>() {
            @Override
            public DecreaseBonusAdvancedData createFromParcel(Parcel in) {
                return new DecreaseBonusAdvancedData(in);
            }

            @Override
            public DecreaseBonusAdvancedData[] newArray(int size) {
                return new DecreaseBonusAdvancedData[size];
            }
        };

        public long getCurrencyId() {
            return mCurrencyId;
        }

        public int getDecreasedPrice() {
            return mDecreasedPrice;
        }
    }

}
