/*
 * Models a company's subscription offer that Jackson reads from JSON and that Android components
 * pass around as a Parcelable. The JSON creator sets the id, name and company. Jackson then fills
 * the period type and the freeze rules through annotated setters, some of them private. Freeze
 * durations arrive in seconds and are stored as days, and several nullable fields turn a JSON null
 * into a sentinel that the is-unlimited getters read as "no limit" when it is negative. The parcel
 * constructor must read the fields in exactly the order writeToParcel writes them, after the
 * superclass's own fields.
 */
package com.britetro.qrolikobject.subscription;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.britetro.qrolikobject.CompanyObject;
import com.britetro.simpleobject.Company;
import com.britetro.utility.ConvertUtility;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Subscription extends CompanyObject {
    /**
     * Type code passed to the CompanyObject constructor for every subscription.
     */
    public static final int TYPE = 18;
    /**
     * These are period type codes that getPeriodType may return, but setPeriodType stores whatever
     * int the JSON holds without checking it against them.
     */
    public static final int PERIOD_TYPE_FROM_TO = 1;
    public static final int PERIOD_TYPE_FROM_FIRST_ACTIVATION = 2;
    public static final int PERIOD_TYPE_FROM_GET = 3;
    private String _name;
    private int mPeriodType;

    private long mMinFreezeTimeDays;
    private long mMaxFreezeTimeDays;
    private int mFreezeReusesCount;
    private boolean mIsFreezeTurnedOn;

    /**
     * Only the id, name and company go through the constructor, so every other field keeps its
     * Java default until Jackson calls the matching setter.
     */
    @JsonCreator
    public Subscription(@JsonProperty("id") long id,
                        @JsonProperty("name") String name, @JsonProperty("company") Company company) {
        super(id, TYPE, company);
        _name = name;
    }

    //parcelable
    public static final Parcelable.Creator<Subscription> CREATOR = new Parcelable.Creator<Subscription>() {
        @Override
        public Subscription createFromParcel(Parcel in) {
            return new Subscription(in);
        }

        @Override
        public Subscription[] newArray(int size) {
            return new Subscription[size];
        }
    };

    /**
     * Reads the superclass part first through super(in), then this class's fields in the same
     * order writeToParcel writes them; if one side changes without the other, every later value
     * shifts.
     */
    protected Subscription(Parcel in) {
        super(in);
        _name = in.readString();
        mPeriodType = in.readInt();
        mMinFreezeTimeDays = in.readLong();
        mMaxFreezeTimeDays = in.readLong();
        mFreezeReusesCount = in.readInt();
        mIsFreezeTurnedOn = in.readInt() > 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(_name);
        dest.writeInt(mPeriodType);
        dest.writeLong(mMinFreezeTimeDays);
        dest.writeLong(mMaxFreezeTimeDays);
        dest.writeInt(mFreezeReusesCount);
        // The flag is written as an int, 1 or 0, and the parcel constructor reads it back as true
        // when the int is greater than zero.
        dest.writeInt(mIsFreezeTurnedOn && true ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }
    //parcelable

    @Override
    public String getName() {
        return _name;
    }

    /**
     * Private setter that only Jackson reaches, by binding the is_can_freeze key.
     */
    @JsonProperty("is_can_freeze")
    private void setIsFreezeTurnedOn(boolean isFreezeTurnedOn) {
        mIsFreezeTurnedOn = isFreezeTurnedOn;
    }

    public boolean isFreezeTurnedOn() {
        return mIsFreezeTurnedOn;
    }

    /**
     * Maps the JSON key terms onto the inherited description field.
     */
    @Override
    @JsonProperty("terms")
    public void setDescription(String terms) {
        super.setDescription(terms);
    }

    /**
     * Maps the JSON key image onto the inherited big image URL.
     */
    @Override
    @JsonProperty("image")
    public void setBigImageUrl(String imageUrl) {
        super.setBigImageUrl(imageUrl);
    }

    public int getPeriodType() {
        return mPeriodType;
    }

    @JsonProperty("period_type")
    public void setPeriodType(int periodType) {
        mPeriodType = periodType;
    }

    public long getMinFreezeTimeDays() {
        return mMinFreezeTimeDays;
    }

    private void setMinFreezeTimeSecs(long minFreezeTimeSecs) {
        mMinFreezeTimeDays = ConvertUtility.secondsDurationToDays(minFreezeTimeSecs);
    }

    /**
     * Jackson calls this only when freeze_min_time is present. A numeric node is taken as seconds
     * and stored as days, and a JSON null stores 1. If the key is absent, the field stays at 0.
     */
    @JsonProperty("freeze_min_time")
    private void setMinFreezeTimeFromJson(JsonNode minFreezeTimeSecs) {
        if (minFreezeTimeSecs != null && !minFreezeTimeSecs.isNull()) {
            setMinFreezeTimeSecs(minFreezeTimeSecs.asLong());
        } else {
            mMinFreezeTimeDays = 1;
        }
    }

    public long getMaxFreezeTimeDays() {
        return mMaxFreezeTimeDays;
    }

    /**
     * A JSON null stores -1, which isUnlimitedMaxFreezeTimeDays reports as unlimited. An absent
     * key leaves 0, which counts as limited.
     */
    @JsonProperty("freeze_max_time")
    private void setMaxFreezeTimeDaysNode(JsonNode maxFreezeTimeSecs) {
        if (maxFreezeTimeSecs != null && !maxFreezeTimeSecs.isNull()) {
            mMaxFreezeTimeDays = ConvertUtility.secondsDurationToDays(maxFreezeTimeSecs.asLong());
        } else {
            mMaxFreezeTimeDays = -1;
        }
    }

    public boolean isUnlimitedMaxFreezeTimeDays() {
        return mMaxFreezeTimeDays < 0;
    }

    /**
     * True only for a negative stored value; the null branch of setMinFreezeTimeFromJson stores 1,
     * so it does not make this true.
     */
    public boolean isUnlimitedMinFreezeTimeDays() {
        return mMinFreezeTimeDays < 0;
    }

    public int getFreezeReusesCount() {
        return mFreezeReusesCount;
    }

    /**
     * A JSON null stores -1, so isUnlimitedFreezeReusesCount returns true. A numeric node is read
     * with asInt.
     */
    @JsonProperty("freeze_reuses_count")
    private void setFreezeReusesCountJson(JsonNode freezeReusesCount) {
        if (freezeReusesCount != null && !freezeReusesCount.isNull()) {
            mFreezeReusesCount = freezeReusesCount.asInt();
        } else {
            mFreezeReusesCount = -1;
        }
    }

    public boolean isUnlimitedFreezeReusesCount() {
        return mFreezeReusesCount < 0;
    }
}
