/*
 * Event payload holding a discount value and a behavior code, created by Jackson from the discount
 * and behavior properties and passed between Android components as a Parcelable. Unknown JSON
 * properties are ignored, and getActionType always reports EVENT_TYPE_ACTIVATE_OBJECT whatever the
 * data.
 */
package com.britetro.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CardEventData implements EventData {
    private int _resultDiscount;
    private int _behavior;

    @JsonCreator
    public CardEventData(@JsonProperty("discount") int resultDiscount,
                         @JsonProperty("behavior") int behavior){
        _resultDiscount = resultDiscount;
        _behavior = behavior;
    }

    @Override
    public int getActionType() {
        return EVENT_TYPE_ACTIVATE_OBJECT;
    }

    public int getResultDiscount() {
        return _resultDiscount;
    }

    public int getBehavior() {
        return _behavior;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor, which reads the discount first and
        // the behavior second; swapping either side silently exchanges the two values.
        dest.writeInt(this._resultDiscount);
        dest.writeInt(this._behavior);
    }

    protected CardEventData(Parcel in) {
        this._resultDiscount = in.readInt();
        this._behavior = in.readInt();
    }

    /**
     * Parcelable requires this factory so readParcelable can rebuild instances through the
     * protected Parcel constructor.
     */
    public static final Parcelable.Creator<CardEventData> CREATOR = new Parcelable.Creator<CardEventData>() {
        @Override
        public CardEventData createFromParcel(Parcel source) {
            return new CardEventData(source);
        }

        @Override
        public CardEventData[] newArray(int size) {
            return new CardEventData[size];
        }
    };
}
