/*
 * History entry pairing an event type with a Parcelable event object, an insertion time, optional
 * loyalty data, an object type and an EventData payload. The constructor requires a Parcelable
 * event object because writeToParcel casts it. The Parcel constructor and CREATOR rebuild an entry
 * in the same field order, after the BritetroObject base state. getEventData never returns null,
 * so a parceled entry always carries some payload.
 */
package com.britetro.event;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import com.britetro.qrolikobject.CompanyObject;
import com.britetro.qrolikobject.LoyaltyProgramData;
import com.britetro.simpleobject.BritetroObject;

public class EventHistoryItem<T> extends BritetroObject implements Parcelable {
    /**
     * These are the same numeric codes as the constants declared in EventData.
     */
    public static final int EVENT_TYPE_USER_PROFILE_COMPLETE = 2;
    public static final int EVENT_TYPE_CODE_REGISTRATION = 1;
    public static final int EVENT_TYPE_CODE_FAIL_REGISTRATION = 3;
    public static final int EVENT_TYPE_RECEIVE = 4;
    public static final int EVENT_TYPE_ADS_REVIEW = 5;
    public static final int EVENT_TYPE_FEEDBACK = 6;
    public static final int EVENT_TYPE_CHECK_OBJECT = 7;
    public static final int EVENT_TYPE_ACTIVATE_OBJECT = 8;
    public static final int EVENT_TYPE_FEEDBACK_SEND = 9;

    @IntDef({EVENT_TYPE_USER_PROFILE_COMPLETE, EVENT_TYPE_CODE_REGISTRATION, EVENT_TYPE_CODE_FAIL_REGISTRATION,
            EVENT_TYPE_RECEIVE, EVENT_TYPE_ADS_REVIEW, EVENT_TYPE_FEEDBACK, EVENT_TYPE_CHECK_OBJECT, EVENT_TYPE_ACTIVATE_OBJECT})
    public @interface EventType{}

    private @EventType int mEventType;
    private T mEventObject;
    /**
     * Stored in milliseconds. Apart from parceling, only setInsertedTimeSeconds assigns it,
     * multiplying by 1000, so 1500 seconds becomes 1500000.
     */
    private long mInsertedTimeMills;
    private LoyaltyProgramData _loyaltyProgramData;
    private @CompanyObject.ObjectType int mObjectType;
    private EventData _eventData;

    public EventHistoryItem(long id, @EventType int actionType, @NonNull T eventObject) {
        super(id);
        // T is not bounded by Parcelable, so this runtime check is what keeps the cast in
        // writeToParcel from failing later.
        if(eventObject == null || !(eventObject instanceof Parcelable)){
            throw new IllegalArgumentException("eventObject must implement Parcelable and can't be null");
        }
        mEventType = actionType;
        mEventObject = eventObject;
    }

    public @EventType int getEventType() {
        return mEventType;
    }

    public T getEventObject() {
        return mEventObject;
    }

    public long getInsertedTimeMills() {
        return mInsertedTimeMills;
    }

    public void setInsertedTimeSeconds(long insertedTimeSeconds) {
        this.mInsertedTimeMills = insertedTimeSeconds * 1000;
    }

    public LoyaltyProgramData getLoyaltyProgramData() {
        return _loyaltyProgramData;
    }

    public void setLoyaltyProgramData(LoyaltyProgramData loyaltyProgramData) {
        this._loyaltyProgramData = loyaltyProgramData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public EventData getEventData() {
        return _eventData == null ? EventData.EMPTY_EVENT_DATA : _eventData;
    }

    public void setEventData(EventData eventData) {
        _eventData = eventData;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mEventType);
        // writeParcelable records the concrete class name, letting the Parcel constructor restore
        // the right type without knowing T.
        dest.writeParcelable((Parcelable) this.mEventObject, flags);
        dest.writeLong(this.mInsertedTimeMills);
        dest.writeParcelable(this._loyaltyProgramData, flags);
        dest.writeInt(this.mObjectType);
        // Written through getEventData, so a null payload is parceled as the empty payload and
        // reads back as a non-null EmptyEventData.
        dest.writeParcelable(this.getEventData(), flags);
    }

    protected EventHistoryItem(Parcel in) {
        // Base-class state is read first, mirroring super.writeToParcel, and every read below
        // follows the write order exactly.
        super(in);
        // This class's loader is used for every nested readParcelable, so each concrete payload
        // type must be loadable through it.
        ClassLoader classLoader = getClass().getClassLoader();
        this.mEventType = in.readInt();
        this.mEventObject = in.readParcelable(classLoader);
        this.mInsertedTimeMills = in.readLong();
        this._loyaltyProgramData = in.readParcelable(classLoader);
        this.mObjectType = in.readInt();
        this._eventData = in.readParcelable(classLoader);
    }

    public static final Parcelable.Creator<EventHistoryItem> CREATOR = new Parcelable.Creator<EventHistoryItem>() {
        @Override
        public EventHistoryItem createFromParcel(Parcel source) {
            return new EventHistoryItem(source);
        }

        @Override
        public EventHistoryItem[] newArray(int size) {
            return new EventHistoryItem[size];
        }
    };

    public @CompanyObject.ObjectType int getObjectType() {
        return mObjectType;
    }

    public void setObjectType(@CompanyObject.ObjectType int objectType) {
        mObjectType = objectType;
    }
}
