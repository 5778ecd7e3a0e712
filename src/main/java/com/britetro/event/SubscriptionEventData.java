/*
 * Value object for subscription usage counters, filled either by Jackson through the private
 * creator or from a Parcel. The creator sets the action type to 0 when the counters are absent or
 * all null, and to 8 otherwise. It marks the subscription unlimited by use when count_total is
 * null. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.britetro.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SubscriptionEventData implements EventData {

    public static final Parcelable.Creator<SubscriptionEventData> CREATOR = new Parcelable.Creator<SubscriptionEventData>() {
        @Override
        public SubscriptionEventData createFromParcel(Parcel in) {
            return new SubscriptionEventData(in);
        }

        @Override
        public SubscriptionEventData[] newArray(int size) {
            return new SubscriptionEventData[size];
        }
    };
    private int _countLast;
    private int _countUsed;
    private int _countTotal;

    private boolean mIsUnlimitedByUse = false;
    private boolean _isFreeze;
    private int mEventType;


    /**
     * Reads three ints, the freeze byte, the unlimited byte and the type int, in exactly the order
     * writeToParcel writes them; a change to either side must be mirrored.
     */
    protected SubscriptionEventData(Parcel in) {
        this._countLast = in.readInt();
        this._countUsed = in.readInt();
        this._countTotal = in.readInt();
        this._isFreeze = in.readByte() != 0;
        this.mIsUnlimitedByUse = in.readByte() != 0;
        this.mEventType = in.readInt();
    }

    /**
     * A missing count_last leaves type 0 and all counters at their defaults. Otherwise a JSON null
     * count_total sets the unlimited flag, and asInt on that null node stores 0 as the total. For
     * example, count_last 3, count_used 2, count_total null and is_freeze false give type 8,
     * unlimited true, total 0, last 3 and used 2.
     */
    @JsonCreator
    private SubscriptionEventData(@JsonProperty("count_last") JsonNode countLast,
                                  @JsonProperty("count_used") JsonNode countUsed,
                                  @JsonProperty("count_total") JsonNode countTotal,
                                  @JsonProperty("is_freeze") JsonNode isFreeze) {
        if (countLast == null) {
            this.mEventType = 0;
        } else if (countLast.isNull() && countUsed.isNull() && countTotal.isNull() && isFreeze.isNull()) {
            this.mEventType = 0;
        } else {
            this.mEventType = 8;
            if (countTotal.isNull()) {
                this.mIsUnlimitedByUse = true;
            }
            this._countLast = countLast.asInt();
            this._countUsed = countUsed.asInt();
            this._countTotal = countTotal.asInt();
            this._isFreeze = isFreeze.asBoolean();
        }
    }

    @Override
    public int getActionType() {
        return this.mEventType;
    }

    public boolean isFreeze() {
        return this._isFreeze;
    }

    public int getCountTotal() {
        return _countTotal;
    }

    public int getCountUsed() {
        return _countUsed;
    }

    public int getCountLast() {
        return _countLast;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this._countLast);
        dest.writeInt(this._countUsed);
        dest.writeInt(this._countTotal);
        dest.writeByte((byte) (this._isFreeze ? 1 : 0));
        dest.writeByte((byte) (this.mIsUnlimitedByUse ? 1 : 0));
        dest.writeInt(this.mEventType);
    }

    /**
     * True only when count_total arrived as JSON null, in which case getCountTotal returns 0.
     */
    public boolean isUnlimitedByUse() {
        return this.mIsUnlimitedByUse;
    }
}
