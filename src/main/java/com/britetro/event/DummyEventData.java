/*
 * Minimal EventData whose only state is the action type given to its constructor. getActionType
 * returns that value unchanged, and it travels through a Parcel as one int.
 */
package com.britetro.event;

import android.os.Parcel;
import android.os.Parcelable;

public class DummyEventData implements EventData {
    private int mEventType;

    /**
     * No range check is made, so any int is accepted, including values outside the EVENT_TYPE
     * constants.
     */
    public DummyEventData(int eventType){
        mEventType = eventType;
    }

    @Override
    public int getActionType() {
        return mEventType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mEventType);
    }

    protected DummyEventData(Parcel in) {
        this.mEventType = in.readInt();
    }

    public static final Parcelable.Creator<DummyEventData> CREATOR = new Parcelable.Creator<DummyEventData>() {
        @Override
        public DummyEventData createFromParcel(Parcel source) {
            return new DummyEventData(source);
        }

        @Override
        public DummyEventData[] newArray(int size) {
            return new DummyEventData[size];
        }
    };
}
