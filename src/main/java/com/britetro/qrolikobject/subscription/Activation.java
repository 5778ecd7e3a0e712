/*
 * Models one action recorded on a subscription: its id, time in milliseconds, type code, comment
 * and a type-specific AdvancedData payload. JSON input goes through
 * UserSubscriptionActivationDeserializer, which picks the payload subclass from the type code and
 * calls the public constructor. Android Parcel round trips go through each class's CREATOR and
 * Parcel constructor. Each payload subclass reads counts or converts JSON seconds to milliseconds.
 * Its writeToParcel must write fields in exactly the order its Parcel constructor reads them, or
 * values shift into the wrong fields.
 */
package com.britetro.qrolikobject.subscription;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.britetro.qrolikobject.serializer.UserSubscriptionActivationDeserializer;

/**
 * Routes every Jackson read of Activation to the custom deserializer, which is why this class
 * carries no creator or property annotations of its own.
 */
@JsonDeserialize(using = UserSubscriptionActivationDeserializer.class)
public class Activation implements Parcelable {

    /**
     * Values of the JSON "type" field. The deserializer maps 1, 2, 4, 5 and 6 to their payload
     * subclasses, while 3 and any other value get the base AdvancedData.
     */
    public static final int ACTION_TYPE_ACTIVATION = 1;
    public static final int ACTION_TYPE_FREEZE = 2;
    public static final int ACTION_TYPE_DEACTIVATION = 3;
    public static final int ACTION_TYPE_CHANGE_PERIOD = 4;
    public static final int ACTION_TYPE_CHANGE_REUSE_COUNT = 5;
    public static final int ACTION_TYPE_UNFREEZE = 6;

    private int mType;
    private long mTimeMills;
    /**
     * Never null when built by the deserializer, which substitutes an empty AdvancedData; the
     * runtime class tells which fields are available.
     */
    private AdvancedData mAdvancedData;
    private long mId;
    /**
     * Not a constructor argument; stays null until setComment is called.
     */
    private String mComment;

    /**
     * insertedTimeSecs is in seconds and is multiplied by 1000, so 90 becomes 90000 ms; the long
     * product overflows only for seconds above about 9.2e15.
     */
    public Activation(long id, long insertedTimeSecs, int type, AdvancedData advancedData) {
        mType = type;
        mAdvancedData = advancedData;
        mId = id;
        mTimeMills = insertedTimeSecs * 1000;
    }

    public int getType() {
        return mType;
    }

    public AdvancedData getAdvancedData() {
        return mAdvancedData;
    }

    public long getTimeMills() {
        return mTimeMills;
    }

    public long getId() {
        return mId;
    }

    public String getComment() {
        return mComment;
    }

    public void setComment(String comment) {
        mComment = comment;
    }

    /**
     * Reads in the same order writeToParcel writes: id, time, type, comment, payload.
     * readParcelable rebuilds the subclass whose class name writeParcelable stored, finding the
     * nested subclasses through the class loader of AdvancedData.
     */
    protected Activation(Parcel in) {
        mId = in.readLong();
        mTimeMills = in.readLong();
        mType = in.readInt();
        mComment = in.readString();
        mAdvancedData = in.readParcelable(AdvancedData.class.getClassLoader());
    }

    /**
     * Required by Parcelable; the platform looks this field up by name to rebuild instances.
     */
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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeParcelable stores the payload's class name before its fields, so the concrete subclass
     * survives the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mId);
        dest.writeLong(mTimeMills);
        dest.writeInt(mType);
        dest.writeString(mComment);
        dest.writeParcelable(mAdvancedData, flags);
    }

    /**
     * Empty base payload and fallback. It carries no fields, so its Parcel constructor and
     * writeToParcel do nothing, and subclasses that call super on either side stay in step.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AdvancedData implements Parcelable {

        /**
         * Marked as the creator so Jackson can instantiate it from any json_data object;
         * ignoreUnknown drops every key.
         */
        @JsonCreator
        public AdvancedData() {
        }

        protected AdvancedData(Parcel in) {
        }

        public static final Creator<AdvancedData> CREATOR = new Creator<AdvancedData>() {
            @Override
            public AdvancedData createFromParcel(Parcel in) {
                return new AdvancedData(in);
            }

            @Override
            public AdvancedData[] newArray(int size) {
                return new AdvancedData[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }
    }

    /**
     * Payload for type 1: the count_last, count_used and count_total counts, the is_freeze flag,
     * and an unlimited flag derived from count_total.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ActivationAdvancedData extends AdvancedData {

        private int mCountLast;
        private int mCountUsed;
        private int mCountTotal;
        private boolean mIsFreeze;
        /**
         * True only when count_total is absent or JSON null; mCountTotal then stays 0.
         */
        private boolean mIsUnlimitedByUse = false;

        /**
         * count_total is taken as a JsonNode so that null can be told apart from 0.
         * {"count_total":null} sets the unlimited flag and leaves the total at 0, while
         * {"count_total":5} stores 5.
         */
        @JsonCreator
        protected ActivationAdvancedData(@JsonProperty("count_last") int countLast, @JsonProperty("count_used") int countUsed, @JsonProperty("count_total") JsonNode countTotal, @JsonProperty("is_freeze") boolean isFreeze) {
            super();
            mCountLast = countLast;
            mCountUsed = countUsed;
            if(countTotal!=null && !countTotal.isNull()) {
                mCountTotal = countTotal.asInt();
            } else {
                mIsUnlimitedByUse = true;
            }
            mIsFreeze = isFreeze;
        }

        /**
         * Reads in the order writeToParcel writes: last, used, total, then the unlimited and
         * freeze flags as ints.
         */
        protected ActivationAdvancedData(Parcel in) {
            super(in);
            mCountLast = in.readInt();
            mCountUsed = in.readInt();
            mCountTotal = in.readInt();
            mIsUnlimitedByUse = in.readInt()>0;
            mIsFreeze = in.readInt()>0;
        }

        public static final Creator<ActivationAdvancedData> CREATOR  = new Creator<ActivationAdvancedData>() {
            @Override
            public ActivationAdvancedData createFromParcel(Parcel in) {
                return new ActivationAdvancedData(in);
            }

            @Override
            public ActivationAdvancedData[] newArray(int size) {
                return new ActivationAdvancedData[size];
            }
        };

        public int getCountTotal() {
            return mCountTotal;
        }

        public int getCountUsed() {
            return mCountUsed;
        }

        public int getCountLast() {
            return mCountLast;
        }

        public boolean isFreeze() {
            return mIsFreeze;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The booleans go as ints, 1 or 0, in the order the Parcel constructor reads them; nothing
         * is needed from the base class because AdvancedData writes no fields.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(mCountLast);
            dest.writeInt(mCountUsed);
            dest.writeInt(mCountTotal);
            dest.writeInt(mIsUnlimitedByUse?1:0);
            dest.writeInt(mIsFreeze?1:0);
        }

        public boolean isUnlimitedByUse() {
            return mIsUnlimitedByUse;
        }
    }

    /**
     * Payload for type 2: the same counts and unlimited flag as ActivationAdvancedData, no
     * is_freeze flag, plus a freeze time taken from the freezeData object.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FreezeAdvancedData extends AdvancedData {

        private int mCountLast;
        private int mCountUsed;
        private int mCountTotal;
        /**
         * Stays 0 when freezeData is absent, because the setter below is then never called.
         */
        private long mFreezeTimeMills;
        private boolean mIsUnlimitedByUse = false;

        /**
         * A null or absent count_total marks the counts unlimited and leaves mCountTotal at 0.
         */
        @JsonCreator
        protected FreezeAdvancedData(@JsonProperty("count_last") int countLast, @JsonProperty("count_used") int countUsed, @JsonProperty("count_total") JsonNode countTotal) {
            super();
            mCountLast = countLast;
            if(countTotal!=null && !countTotal.isNull()) {
                mCountTotal = countTotal.asInt();
            } else {
                mIsUnlimitedByUse = true;
            }
            mCountUsed = countUsed;
        }

        /**
         * Jackson calls this private setter for the "freezeData" key. Its "time" is in seconds, so
         * {"time":120} gives 120000 ms. A freezeData object without "time" makes get return null,
         * and the call fails.
         */
        @JsonProperty("freezeData")
        private void setFreezeTimeFromJson(JsonNode jsonNode) {
            mFreezeTimeMills = jsonNode.get("time").asLong()*1000;
        }

        public long getFreezeTimeMills() {
            return mFreezeTimeMills;
        }

        /**
         * Order: last, used, total, the freeze time as a long, then the unlimited flag; it must
         * mirror writeToParcel below.
         */
        protected FreezeAdvancedData(Parcel in) {
            super(in);
            mCountLast = in.readInt();
            mCountUsed = in.readInt();
            mCountTotal = in.readInt();
            mFreezeTimeMills = in.readLong();
            mIsUnlimitedByUse = in.readInt()>0;
        }

        public static final Creator<FreezeAdvancedData> CREATOR = new Creator<FreezeAdvancedData>() {
            @Override
            public FreezeAdvancedData createFromParcel(Parcel in) {
                return new FreezeAdvancedData(in);
            }

            @Override
            public FreezeAdvancedData[] newArray(int size) {
                return new FreezeAdvancedData[size];
            }
        };

        public int getCountTotal() {
            return mCountTotal;
        }

        public int getCountUsed() {
            return mCountUsed;
        }

        public int getCountLast() {
            return mCountLast;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(mCountLast);
            dest.writeInt(mCountUsed);
            dest.writeInt(mCountTotal);
            dest.writeLong(mFreezeTimeMills);
            dest.writeInt(mIsUnlimitedByUse?1:0);
        }

        public boolean isUnlimitedByUse() {
            return mIsUnlimitedByUse;
        }
    }

    /**
     * Payload for type 6, with the same fields, JSON keys and Parcel layout as
     * ActivationAdvancedData.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UnfreezeAdvancedData extends AdvancedData {

        private int mCountLast;
        private int mCountUsed;
        private int mCountTotal;
        private boolean mIsFreeze;
        private boolean mIsUnlimitedByUse = false;

        @JsonCreator
        protected UnfreezeAdvancedData(@JsonProperty("count_last") int countLast, @JsonProperty("count_used") int countUsed, @JsonProperty("count_total") JsonNode countTotal, @JsonProperty("is_freeze") boolean isFreeze) {
            super();
            mCountLast = countLast;
            mCountUsed = countUsed;
            if(countTotal!=null && !countTotal.isNull()) {
                mCountTotal = countTotal.asInt();
            } else {
                mIsUnlimitedByUse = true;
            }
            mIsFreeze = isFreeze;
        }

        /**
         * Same read order as writeToParcel: last, used, total, unlimited flag, freeze flag.
         */
        protected UnfreezeAdvancedData(Parcel in) {
            super(in);
            mCountLast = in.readInt();
            mCountUsed = in.readInt();
            mCountTotal = in.readInt();
            mIsUnlimitedByUse = in.readInt()>0;
            mIsFreeze = in.readInt()>0;
        }

        public static final Creator<UnfreezeAdvancedData> CREATOR  = new Creator<UnfreezeAdvancedData>() {
            @Override
            public UnfreezeAdvancedData createFromParcel(Parcel in) {
                return new UnfreezeAdvancedData(in);
            }

            @Override
            public UnfreezeAdvancedData[] newArray(int size) {
                return new UnfreezeAdvancedData[size];
            }
        };

        public int getCountTotal() {
            return mCountTotal;
        }

        public int getCountUsed() {
            return mCountUsed;
        }

        public int getCountLast() {
            return mCountLast;
        }

        public boolean isFreeze() {
            return mIsFreeze;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(mCountLast);
            dest.writeInt(mCountUsed);
            dest.writeInt(mCountTotal);
            dest.writeInt(mIsUnlimitedByUse?1:0);
            dest.writeInt(mIsFreeze?1:0);
        }

        public boolean isUnlimitedByUse() {
            return mIsUnlimitedByUse;
        }
    }

    /**
     * Payload for type 4: the old and new begin and end times, each converted from seconds to
     * milliseconds.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ChangePeriodAdvancedData extends AdvancedData {

        private long mOldBeginDateMills;
        private long mOldEndDateMills;
        private long mNewBeginDateMills;
        private long mNewEndDateMills;

        /**
         * Fields are filled by the "begin" and "end" setters after construction; a missing key
         * leaves both of its times at 0.
         */
        @JsonCreator
        public ChangePeriodAdvancedData() {
            super();
        }

        protected ChangePeriodAdvancedData(Parcel in) {
            super(in);
            mOldBeginDateMills = in.readLong();
            mOldEndDateMills = in.readLong();
            mNewBeginDateMills = in.readLong();
            mNewEndDateMills = in.readLong();
        }

        /**
         * Expects an object like {"old":10,"new":20}, which gives 10000 and 20000 ms; a missing
         * "old" or "new" makes get return null, and the call fails.
         */
        @JsonProperty("begin")
        private void setBeginDatesFromJson(JsonNode jsonNode) {
            mOldBeginDateMills = jsonNode.get("old").asLong()*1000;
            mNewBeginDateMills = jsonNode.get("new").asLong()*1000;
        }

        /**
         * Same shape and seconds-to-milliseconds conversion as the begin setter, applied to the
         * end times.
         */
        @JsonProperty("end")
        private void setEndDatesFromJson(JsonNode jsonNode) {
            mOldEndDateMills = jsonNode.get("old").asLong()*1000;
            mNewEndDateMills = jsonNode.get("new").asLong()*1000;
        }

        public long getOldBeginDateMills() {
            return mOldBeginDateMills;
        }

        public long getOldEndDateMills() {
            return mOldEndDateMills;
        }

        public long getNewBeginDateMills() {
            return mNewBeginDateMills;
        }

        public long getNewEndDateMills() {
            return mNewEndDateMills;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes old begin, old end, new begin and new end, the order the Parcel constructor reads
         * them; the order of the keys in the JSON plays no part here.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeLong(mOldBeginDateMills);
            dest.writeLong(mOldEndDateMills);
            dest.writeLong(mNewBeginDateMills);
            dest.writeLong(mNewEndDateMills);
        }

        public static final Creator<ChangePeriodAdvancedData> CREATOR  = new Creator<ChangePeriodAdvancedData>() {
            @Override
            public ChangePeriodAdvancedData createFromParcel(Parcel in) {
                return new ChangePeriodAdvancedData(in);
            }

            @Override
            public ChangePeriodAdvancedData[] newArray(int size) {
                return new ChangePeriodAdvancedData[size];
            }
        };
    }

    /**
     * Payload for type 5: the old and new values of the "uses" object, with -1 for either one that
     * is absent or null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ChangeReuseCountAdvancedData extends AdvancedData {

        private int mOldReuseCount;
        private int mNewReuseCount;

        /**
         * Private creator Jackson uses for the "uses" key; for example,
         * {"uses":{"old":null,"new":3}} gives old -1 and new 3.
         */
        @JsonCreator
        private ChangeReuseCountAdvancedData(@JsonProperty("uses") JsonNode jsonNode) {
            super();
            JsonNode oldCountNode = jsonNode.get("old");
            JsonNode newCountNode = jsonNode.get("new");
            // -1 marks a missing count
            mOldReuseCount = oldCountNode !=null && !oldCountNode.isNull() ?oldCountNode.asInt():-1;
            mNewReuseCount = newCountNode !=null && !newCountNode.isNull() ?newCountNode.asInt():-1;
        }

        protected ChangeReuseCountAdvancedData(Parcel in) {
            super(in);
            mOldReuseCount = in.readInt();
            mNewReuseCount = in.readInt();
        }

        public static final Creator<ChangeReuseCountAdvancedData> CREATOR  = new Creator<ChangeReuseCountAdvancedData>() {
            @Override
            public ChangeReuseCountAdvancedData createFromParcel(Parcel in) {
                return new ChangeReuseCountAdvancedData(in);
            }

            @Override
            public ChangeReuseCountAdvancedData[] newArray(int size) {
                return new ChangeReuseCountAdvancedData[size];
            }
        };

        public int getOldReuseCount() {
            return mOldReuseCount;
        }

        public int getNewReuseCount() {
            return mNewReuseCount;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes old then new, the order the Parcel constructor reads them.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(mOldReuseCount);
            dest.writeInt(mNewReuseCount);
        }
    }
}
