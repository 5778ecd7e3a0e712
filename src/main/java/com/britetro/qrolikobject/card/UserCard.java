/*
 * Holds a user's discount card as read from JSON by Jackson and passed between Android components
 * as a Parcelable. Jackson fills the fields through the annotated setters, each mapping one
 * response key, while the expired and used-by-user flags come only from the constructor or a
 * parcel. The Parcel constructor and writeToParcel must keep the same field order, starting after
 * the superclass data, or values land in the wrong fields. Nested types model an accrual result,
 * the progress toward the next discount level and the card's bar code.
 */
package com.britetro.qrolikobject.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.britetro.qrolikobject.UserObject;
import com.britetro.simpleobject.User;

import java.util.ArrayList;

/**
 * Response keys with no matching setter are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class UserCard extends UserObject<Card>
{
    private boolean mIsExpired;
    private boolean mIsUsedByUser;
    /**
     * May stay null until getActivations is first called; a null list also comes back as null
     * after a parcel round trip.
     */
    private ArrayList<Activation> mActivations;
    private int mDiscount;
    private BarCode mBarCode;
    /**
     * Stored in milliseconds although the JSON carries seconds; see setDiscountModifyTime.
     */
    private long mDiscountModifyTimeMills;
    private int mMoneyTotalSpentKopek;
    /**
     * Null when the response had no such object; getLeftToNextDiscount hides this behind EMPTY.
     */
    private LeftToNextDiscount mLeftToNextDiscount;
    private int mBonusesCount;
    private String mRestActiveFormattedTime;

    public UserCard(long id, boolean isExpired, Card card, User user, boolean isUsedByUser)
    {
        super(id, -1, 0L, card, user);
        mIsExpired = isExpired;
        mIsUsedByUser = isUsedByUser;
    }

    protected UserCard(Parcel in)
    {
        super(in);
        // Reads in exactly the order writeToParcel writes: time, discount, bar code, formatted
        // time, money, activations, expired flag, next-discount data, used flag, bonuses. A new
        // field must go at the same position in both methods.
        mDiscountModifyTimeMills = in.readLong();
        mDiscount = in.readInt();
        mBarCode = in.readParcelable(BarCode.class.getClassLoader());
        mRestActiveFormattedTime = in.readString();
        mMoneyTotalSpentKopek = in.readInt();
        mActivations = in.createTypedArrayList(Activation.CREATOR);
        // Booleans travel as one byte, and any non-zero value means true.
        mIsExpired = in.readByte() != 0;
        mLeftToNextDiscount = in.readParcelable(LeftToNextDiscount.class.getClassLoader());
        mIsUsedByUser = in.readByte() != 0;
        mBonusesCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeLong(mDiscountModifyTimeMills);
        dest.writeInt(mDiscount);
        dest.writeParcelable(mBarCode, flags);
        dest.writeString(mRestActiveFormattedTime);
        dest.writeInt(mMoneyTotalSpentKopek);
        dest.writeTypedList(mActivations);
        dest.writeByte((byte) (mIsExpired ? 1 : 0));
        dest.writeParcelable(mLeftToNextDiscount, flags);
        dest.writeByte((byte) (mIsUsedByUser ? 1 : 0));
        dest.writeInt(mBonusesCount);
    }

    public int describeContents()
    {
        return 0;
    }

    // time in MILLS
    public long getDiscountModifyTimeMills()
    {
        return mDiscountModifyTimeMills;
    }

    // time in SECONDS
    @JsonProperty("discount_modify_time")
    public void setDiscountModifyTime(long discountModifyTimeSecs)
    {
        // Converts seconds to milliseconds in long arithmetic, so 1500 seconds becomes 1500000 ms.
        mDiscountModifyTimeMills = discountModifyTimeSecs * 1000;
    }

    public int getDiscount()
    {
        return mDiscount;
    }

    @JsonProperty("userDiscount")
    public void setDiscount(int discount)
    {
        mDiscount = discount;
    }

    public BarCode getBarCode()
    {
        return mBarCode;
    }

    @JsonProperty("barCode")
    public void setBarCode(BarCode barCode)
    {
        mBarCode = barCode;
    }

    public String getRestActiveFormattedTime()
    {
        return mRestActiveFormattedTime;
    }

    @JsonProperty("lastTimeString")
    public void setRestActiveFormattedTime(String mRestActiveFormattedTime)
    {
        this.mRestActiveFormattedTime = mRestActiveFormattedTime;
    }

    public int getMoneyTotalSpentKopek()
    {
        return mMoneyTotalSpentKopek;
    }

    @JsonProperty("moneyTotalSum")
    public void setMoneyTotalSpentKopek(int mMoneyTotalSum)
    {
        this.mMoneyTotalSpentKopek = mMoneyTotalSum;
    }

    /**
     * Private, yet Jackson still calls it because of the annotation; other code can only read the
     * count.
     */
    @JsonProperty("bonusesCount")
    private void setBonusesCount(int bonusesCount)
    {
        mBonusesCount = bonusesCount;
    }

    public ArrayList<Activation> getActivations()
    {
        // Creates and keeps an empty list on first use, so callers never get null and their
        // additions stay on the card.
        if (mActivations == null) mActivations = new ArrayList<>();
        return mActivations;
    }

    @JsonProperty("activations")
    public void setActivations(ArrayList<Activation> activations)
    {
        this.mActivations = activations;
    }

    public boolean isExpired()
    {
        return mIsExpired;
    }

    public boolean isUsedByUser()
    {
        return mIsUsedByUser;
    }

    public int getBonusesCount()
    {
        return mBonusesCount;
    }

    public LeftToNextDiscount getLeftToNextDiscount()
    {
        // Falls back to the shared EMPTY instance, so callers never get null and test isExist
        // instead; EMPTY has no setters, so sharing it exposes no changes between cards.
        return mLeftToNextDiscount == null ? LeftToNextDiscount.EMPTY : mLeftToNextDiscount;
    }

    @JsonProperty("leftToNextDiscount")
    public void setLeftToNextDiscount(LeftToNextDiscount leftToNextDiscount)
    {
        mLeftToNextDiscount = leftToNextDiscount;
    }

    /**
     * The JSON key getDiscount fills the current discount through the creator, while the key
     * discount reaches the got discount through the private setter; a missing discount key leaves
     * the got discount at 0.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AccrualResult
    {
        private int mCurrentDiscount;
        private int mGotDiscount;

        @JsonCreator
        public AccrualResult(@JsonProperty("getDiscount") int getDiscount)
        {
            mCurrentDiscount = getDiscount;
        }

        public int getCurrentDiscount()
        {
            return mCurrentDiscount;
        }

        public int getGotDiscount()
        {
            return mGotDiscount;
        }

        @JsonProperty("discount")
        private void setGotDiscount(int gotDiscount)
        {
            mGotDiscount = gotDiscount;
        }
    }

    /**
     * Progress toward the next discount level, where -1 in any field means the value was absent.
     */
    public static class LeftToNextDiscount implements android.os.Parcelable
    {
        /**
         * Shared all-absent instance used when a card has no such data.
         */
        public static final LeftToNextDiscount EMPTY = new LeftToNextDiscount();
        public static final Parcelable.Creator<LeftToNextDiscount> CREATOR = new Parcelable.Creator<LeftToNextDiscount>()
        {
            @Override
            public LeftToNextDiscount createFromParcel(Parcel in)
            {
                return new LeftToNextDiscount(in);
            }

            @Override
            public LeftToNextDiscount[] newArray(int size)
            {
                return new LeftToNextDiscount[size];
            }
        };
        private int mPercentOnNextDiscount;
        private int mMoneyInKopekToNextDiscount;
        private int mPaymentForDiscount;

        @JsonCreator
        private LeftToNextDiscount(@JsonProperty("percent") Integer percentOnNextDiscount, @JsonProperty("lastMoney") Integer moneyInKopekToNextDiscount, @JsonProperty("onePayment") Integer paymentForDiscount)
        {
            // Boxed parameters let Jackson pass null for a missing key, which becomes -1 rather
            // than a real 0; for example {"percent": 5} yields 5, -1, -1.
            mPercentOnNextDiscount = percentOnNextDiscount == null ? -1 : percentOnNextDiscount.intValue();
            mMoneyInKopekToNextDiscount = moneyInKopekToNextDiscount == null ? -1 : moneyInKopekToNextDiscount.intValue();
            mPaymentForDiscount = paymentForDiscount == null ? -1 : paymentForDiscount;
        }

        public LeftToNextDiscount()
        {
            this(null, null, null);
        }

        public int getPercentOnNextDiscount()
        {
            return mPercentOnNextDiscount;
        }

        public int getMoneyInKopekToNextDiscount()
        {
            return mMoneyInKopekToNextDiscount;
        }

        public int getPaymentForDiscount()
        {
            return mPaymentForDiscount;
        }

        public boolean isExist()
        {
            // True when at least one field was present; EMPTY has all three at -1 and gives false,
            // while a value of 0 still counts as present.
            return mPaymentForDiscount >= 0 || mMoneyInKopekToNextDiscount >= 0 || mPercentOnNextDiscount >= 0;
        }

        protected LeftToNextDiscount(Parcel in)
        {
            // Same int order as writeToParcel: percent, money, payment.
            mPercentOnNextDiscount = in.readInt();
            mMoneyInKopekToNextDiscount = in.readInt();
            mPaymentForDiscount = in.readInt();
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeInt(mPercentOnNextDiscount);
            dest.writeInt(mMoneyInKopekToNextDiscount);
            dest.writeInt(mPaymentForDiscount);
        }
    }

    /**
     * Any of the three strings may be null; writeString and readString carry null through a parcel
     * unchanged.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BarCode implements android.os.Parcelable
    {
        public static final Parcelable.Creator<BarCode> CREATOR = new Parcelable.Creator<BarCode>()
        {
            @Override
            public BarCode createFromParcel(Parcel in)
            {
                return new BarCode(in);
            }

            @Override
            public BarCode[] newArray(int size)
            {
                return new BarCode[size];
            }
        };
        private String mBarCode;
        private String mCodeType;
        private String mBarCodeNum;

        @JsonCreator
        public BarCode(@JsonProperty("barCode") String barCode, @JsonProperty("codeType") String codeType, @JsonProperty("barCodeNum") String barCodeNum)
        {
            mBarCode = barCode;
            mCodeType = codeType;
            mBarCodeNum = barCodeNum;
        }

        protected BarCode(Parcel in)
        {
            // Order must match writeToParcel: bar code, code type, number.
            mBarCode = in.readString();
            mCodeType = in.readString();
            mBarCodeNum = in.readString();
        }

        public String getBarCode()
        {
            return mBarCode;
        }

        public String getCodeType()
        {
            return mCodeType;
        }

        public String getBarCodeNum()
        {
            return mBarCodeNum;
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeString(mBarCode);
            dest.writeString(mCodeType);
            dest.writeString(mBarCodeNum);
        }
    }
}
