/*
 * Models one user's copy of a company subscription, covering its dates, use counts, endless and
 * unlimited flags, and its freeze state and history. Jackson builds it through the creator, which
 * deserializes the nested Subscription under the abonnement key. Annotated setters then turn epoch
 * seconds into milliseconds and duration seconds into days. writeToParcel writes the UserObject
 * fields through super and then this class's fields, and the parcel constructor must read them
 * back in the same order and with the same widths. FreezeValue and UseValue are separate nested
 * types that Jackson builds from JSON on their own.
 */
package com.britetro.qrolikobject.subscription;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.britetro.qrolikobject.UserObject;
import com.britetro.simpleobject.User;
import com.britetro.utility.ConvertUtility;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserSubscription extends UserObject<Subscription> {
    /**
     * Milliseconds, derived by the setters below from the seconds given in JSON.
     */
    private long mEndDateMills;
    private long mBeginDateMills;
    /**
     * Days, converted by ConvertUtility from a duration given in seconds.
     */
    private long mDurationDays;
    private int mCountUsed;
    private int mCountTotal;
    private boolean mEndlessByEndDate;
    private boolean mEndlessByDate;
    private boolean mUnlimitedByUse;
    private int mCountFreezeTotal;
    private int mCountFreezeUsed;
    private long mTotalFreezeTimeDays;
    private long mUsedFreezeTimeDays;
    private long mLastFreezeTimeDays;
    private boolean mIsFreeze;
    /**
     * Either list stays null when its JSON key is absent.
     */
    private ArrayList<Activation> mActivations;
    private ArrayList<Activation> mFreezeHistory;
    private boolean mIsCanFreeze;
    private long mTimeToUnfreezeDays;
    private boolean mIsUnlimitedTimeToUnfreezeDays;
    private long mPeriodFreezeDays;

    /**
     * Jackson deserializes the nested abonnement object through the Subscription JsonCreator and
     * hands it, together with the user, to UserObject.
     */
    @JsonCreator
    public UserSubscription(@JsonProperty("id") long id, @JsonProperty("company_id") long companyId,
                          @JsonProperty("abonnement") Subscription subscription, @JsonProperty("user") User user) {

        super(id, -1, companyId, subscription, user);
    }

    /**
     * Delegates to UserObject; the return type is Subscription through the class's generic
     * parameter.
     */
    @Override
    public Subscription getCompanyObject() {
        return super.getCompanyObject();
    }
    public long getEndDateMills() {
        return mEndDateMills;
    }

    /**
     * Converts epoch seconds to milliseconds. Because the parameter is a long, the multiplication
     * is done in long arithmetic, so 3,000,000,000 s becomes 3,000,000,000,000 ms without int
     * overflow.
     */
    @JsonProperty("getDateEnd")
    public void setEndDateSeconds(long endDateSeconds) {
        mEndDateMills = 1000 * endDateSeconds;
    }

    public long getBeginDateMills() {
        return mBeginDateMills;
    }

    /**
     * Uses the same seconds-to-milliseconds rule as setEndDateSeconds.
     */
    @JsonProperty("getDateBegin")
    public void setBeginDateSeconds(long beginDateSeconds) {
        mBeginDateMills = 1000 * beginDateSeconds;
    }

    @Override
    public void setCompanyObject(Subscription companyObject) {
        super.setCompanyObject(companyObject);
    }

    public long getDurationDays() {
        return mDurationDays;
    }

    /**
     * Stores the duration in days; how the value is rounded is left to
     * ConvertUtility.secondsDurationToDays.
     */
    @JsonProperty("duration")
    public void setDurationSecs(long durationSecs) {
        mDurationDays = ConvertUtility.secondsDurationToDays(durationSecs);
    }

    public int getCountUsed() {
        return mCountUsed;
    }

    @JsonProperty("count_used")
    public void setCountUsed(int countUsed) {
        mCountUsed = countUsed;
    }

    public int getCountTotal() {
        return mCountTotal;
    }

    @JsonProperty("count_total")
    public void setCountTotal(int countTotal) {
        mCountTotal = countTotal;
    }

    public boolean isEndlessByEndDate() {
        return mEndlessByEndDate;
    }

    /**
     * The flags bound from isEndless, isBothEndless and isUnlimited are stored as sent; nothing in
     * this class derives them from the dates or the counts.
     */
    @JsonProperty("isEndless")
    public void setEndlessByEndDate(boolean endlessByEndDate) {
        mEndlessByEndDate = endlessByEndDate;
    }

    public boolean isEndlessByDate() {
        return mEndlessByDate;
    }

    @JsonProperty("isBothEndless")
    public void setEndlessByDate(boolean endlessByDate) {
        mEndlessByDate = endlessByDate;
    }

    public boolean isUnlimitedByUse() {
        return mUnlimitedByUse;
    }

    @JsonProperty("isUnlimited")
    public void setUnlimitedByUse(boolean unlimitedByUse) {
        mUnlimitedByUse = unlimitedByUse;
    }

    public ArrayList<Activation> getActivations() {
        return mActivations;
    }

    @JsonProperty("activations")
    public void setActivations(ArrayList<Activation> activations) {
        mActivations = activations;
    }

    public ArrayList<Activation> getFreezeHistory() {
        return mFreezeHistory;
    }


    /**
     * Binds the JSON key getFreezeHistory, deserializing each element as an Activation.
     */
    @JsonProperty("getFreezeHistory")
    public void setFreezeHistory(ArrayList<Activation> freezeHistory) {
        mFreezeHistory = freezeHistory;
    }

    public int getCountFreezeTotal() {
        return mCountFreezeTotal;
    }

    @JsonProperty("count_freeze_total")
    public void setCountFreezeTotal(int countFreezeTotal) {
        mCountFreezeTotal = countFreezeTotal;
    }

    public int getCountFreezeUsed() {
        return mCountFreezeUsed;
    }

    @JsonProperty("count_freeze_used")
    public void setCountFreezeUsed(int countFreezeUsed) {
        mCountFreezeUsed = countFreezeUsed;
    }

    /**
     * Remaining freezes, computed as total minus used: a total of 3 with 1 used gives 2. The
     * result is negative when used exceeds total.
     */
    public int getCountFreezeRest() {
        return mCountFreezeTotal - mCountFreezeUsed;
    }

    public long getTotalFreezeTimeDays() {
        return mTotalFreezeTimeDays;
    }

    /**
     * The argument is in seconds despite the Days name, and it is converted to days before it is
     * stored.
     */
    @JsonProperty("total_freeze_time")
    public void setTotalFreezeTimeDays(long totalFreezeTimeSecs) {
        mTotalFreezeTimeDays = ConvertUtility.secondsDurationToDays(totalFreezeTimeSecs);
    }

    public long getUsedFreezeTimeDays() {
        return mUsedFreezeTimeDays;
    }

    /**
     * Takes seconds as an int from the getCountFreezeTime key and stores them as days in a long.
     */
    @JsonProperty("getCountFreezeTime")
    public void setUsedFreezeTimeDays(int usedFreezeTimeSecs) {
        mUsedFreezeTimeDays = ConvertUtility.secondsDurationToDays(usedFreezeTimeSecs);
    }

    public long getLastFreezeTimeDays() {
        return mLastFreezeTimeDays;
    }

    /**
     * The argument is in seconds and is converted to days, like the other freeze times.
     */
    @JsonProperty("last_freeze_time")
    public void setLastFreezeTimeDays(long lastFreezeTimeDays) {
        mLastFreezeTimeDays = ConvertUtility.secondsDurationToDays(lastFreezeTimeDays);
    }

    public boolean isFreeze() {
        return mIsFreeze;
    }

    @JsonProperty("isFreeze")
    public void setIsFreeze(boolean isFreeze) {
        mIsFreeze = isFreeze;
    }

    public boolean isCanFreeze() {
        return mIsCanFreeze;
    }

    @JsonProperty("isCanFreeze")
    private void setIsCanFreeze(boolean isCanFreeze) {
        mIsCanFreeze = isCanFreeze;
    }

    public long getTimeToUnfreezeDays() {
        return mTimeToUnfreezeDays;
    }

    /**
     * Sets the unlimited flag together with the value. A numeric node clears the flag and stores
     * its seconds as days, while a JSON null sets the flag and stores the conversion of 0 seconds.
     * If the key is absent, Jackson calls neither branch, so the flag stays false and the value
     * stays 0.
     */
    @JsonProperty("getLastToUnfreezeTime")
    private void setTimeToUnfreezeDaysJson(JsonNode timeToUnfreezeDaysNode) {
        if (timeToUnfreezeDaysNode != null && !timeToUnfreezeDaysNode.isNull()) {
            mIsUnlimitedTimeToUnfreezeDays = false;
            setTimeToUnfreezeDays(timeToUnfreezeDaysNode.asLong());
        } else {
            mIsUnlimitedTimeToUnfreezeDays = true;
            setTimeToUnfreezeDays(0);
        }
    }

    /**
     * Takes seconds despite its name; both branches of the JSON setter above use it.
     */
    private void setTimeToUnfreezeDays(long timeToUnfreezeDays) {
        mTimeToUnfreezeDays = ConvertUtility.secondsDurationToDays(timeToUnfreezeDays);
    }

    public boolean isUnlimitedTimeToUnfreezeDays() {
        return mIsUnlimitedTimeToUnfreezeDays;
    }

    public long getPeriodFreezeDays() {
        return mPeriodFreezeDays;
    }

    /**
     * Private setter that only Jackson reaches; the period_freeze value in seconds is stored as
     * days.
     */
    @JsonProperty("period_freeze")
    private void setPeriodFreezeSecs(long periodFreezeSecs) {
        mPeriodFreezeDays = ConvertUtility.secondsDurationToDays(periodFreezeSecs);
    }

    /**
     * Holds no state; its private JsonCreator constructor still lets Jackson build an empty
     * instance.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FreezeValue {
        @JsonCreator
        private FreezeValue() {

        }
    }

    /**
     * Value read from JSON with the lastUsages count and the unfreezed flag. Its parcel form
     * writes the flag as one byte before the int, and the parcel constructor reads them back in
     * that order.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UseValue implements Parcelable {
        public static final Creator<UseValue> CREATOR = new Creator<UseValue>() {
            @Override
            public UseValue createFromParcel(Parcel in) {
                return new UseValue(in);
            }

            @Override
            public UseValue[] newArray(int size) {
                return new UseValue[size];
            }
        };
        private boolean mUnfreeze;
        private int mCountLast;

        @JsonCreator
        public UseValue(@JsonProperty("lastUsages") int countLast,
                        @JsonProperty("unfreezed") boolean unfreeze) {
            mUnfreeze = unfreeze;
            mCountLast = countLast;
        }

        public boolean isUnfreeze() {
            return mUnfreeze;
        }

        public int getCountLast() {
            return mCountLast;
        }

        //parcelable
        protected UseValue(Parcel in) {
            mUnfreeze = in.readByte() != 0;
            mCountLast = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (mUnfreeze ? 1 : 0));
            dest.writeInt(mCountLast);
        }
        //parcelable
    }

    //parcelable
    public static final Parcelable.Creator<UserSubscription> CREATOR = new Parcelable.Creator<UserSubscription>() {
        @Override
        public UserSubscription createFromParcel(Parcel in) {
            return new UserSubscription(in);
        }

        @Override
        public UserSubscription[] newArray(int size) {
            return new UserSubscription[size];
        }
    };

    /**
     * Must mirror writeToParcel field for field. Most flags travel as bytes, but mIsCanFreeze and
     * mIsUnlimitedTimeToUnfreezeDays travel as ints, so reading either with the wrong width
     * misaligns every later field.
     */
    protected UserSubscription(Parcel in) {
        super(in);
        mEndDateMills = in.readLong();
        mBeginDateMills = in.readLong();
        mDurationDays = in.readLong();
        mCountUsed = in.readInt();
        mCountTotal = in.readInt();
        mEndlessByEndDate = in.readByte() != 0;
        mEndlessByDate = in.readByte() != 0;
        mUnlimitedByUse = in.readByte() != 0;
        mCountFreezeTotal = in.readInt();
        mCountFreezeUsed = in.readInt();
        mTotalFreezeTimeDays = in.readLong();
        mUsedFreezeTimeDays = in.readLong();
        mLastFreezeTimeDays = in.readLong();
        mIsFreeze = in.readByte() != 0;
        // createTypedArrayList returns null for a list that writeTypedList wrote as null, so a
        // missing activations list or freeze history stays null after the round trip.
        mActivations = in.createTypedArrayList(Activation.CREATOR);
        mFreezeHistory = in.createTypedArrayList(Activation.CREATOR);
        mIsCanFreeze = in.readInt() >= 1;
        mTimeToUnfreezeDays = in.readLong();
        mIsUnlimitedTimeToUnfreezeDays = in.readInt() > 0;
        mPeriodFreezeDays = in.readLong();
    }

    /**
     * Writes UserObject's fields first, so that super(in) in the parcel constructor consumes them
     * before this class's fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(mEndDateMills);
        dest.writeLong(mBeginDateMills);
        dest.writeLong(mDurationDays);
        dest.writeInt(mCountUsed);
        dest.writeInt(mCountTotal);
        dest.writeByte((byte) (mEndlessByEndDate ? 1 : 0));
        dest.writeByte((byte) (mEndlessByDate ? 1 : 0));
        dest.writeByte((byte) (mUnlimitedByUse ? 1 : 0));
        dest.writeInt(mCountFreezeTotal);
        dest.writeInt(mCountFreezeUsed);
        dest.writeLong(mTotalFreezeTimeDays);
        dest.writeLong(mUsedFreezeTimeDays);
        dest.writeLong(mLastFreezeTimeDays);
        dest.writeByte((byte) (mIsFreeze ? 1 : 0));
        dest.writeTypedList(mActivations);
        dest.writeTypedList(mFreezeHistory);
        dest.writeInt(mIsCanFreeze ? 1 : 0);
        dest.writeLong(mTimeToUnfreezeDays);
        dest.writeInt(mIsUnlimitedTimeToUnfreezeDays ? 1 : 0);
        dest.writeLong(mPeriodFreezeDays);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
