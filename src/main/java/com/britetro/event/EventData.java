/*
 * Common Parcelable contract for event payloads, exposing an int action type and defining the
 * numeric EVENT_TYPE codes. EmptyEventData serves as a shared placeholder with action type 0,
 * which matches none of the defined codes. EventHistoryItem returns that placeholder when no
 * payload was set.
 */
package com.britetro.event;

import android.os.Parcel;
import android.os.Parcelable;

public interface EventData extends Parcelable {
    int EVENT_TYPE_USER_PROFILE_COMPLETE = 2;
    int EVENT_TYPE_CODE_REGISTRATION = 1;
    int EVENT_TYPE_CODE_FAIL_REGISTRATION = 3;
    int EVENT_TYPE_RECEIVE = 4;
    int EVENT_TYPE_ADS_REVIEW = 5;
    int EVENT_TYPE_FEEDBACK = 6;
    int EVENT_TYPE_CHECK_OBJECT = 7;
    int EVENT_TYPE_ACTIVATE_OBJECT = 8;
    int EVENT_TYPE_FEEDBACK_SEND = 9;

    int getActionType();


    /**
     * getActionType returns 0 whatever mActionType holds; the field only makes the parcel carry
     * one int in each direction.
     */
    class EmptyEventData implements EventData{
        private int mActionType = 0;

        @Override
        public int getActionType() {
            return 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.mActionType);
        }

        public EmptyEventData() {
        }

        protected EmptyEventData(Parcel in) {
            this.mActionType = in.readInt();
        }

        public static final Parcelable.Creator<EmptyEventData> CREATOR = new Parcelable.Creator<EmptyEventData>() {
            @Override
            public EmptyEventData createFromParcel(Parcel source) {
                return new EmptyEventData(source);
            }

            @Override
            public EmptyEventData[] newArray(int size) {
                return new EmptyEventData[size];
            }
        };
    }

    /**
     * Interface fields are implicitly static and final, so this is a single instance shared by
     * every user of EventData.
     */
    EmptyEventData EMPTY_EVENT_DATA = new EmptyEventData();
}
