/*
 * Loads one user object for a loyalty program history entry and can travel through a Parcel.
 * objectObservable asks the event service for the user objects that match the stored history id
 * and object type, then keeps the first. Both fields are written after the parent's state and read
 * back in the same order, so the write and read sequences must stay aligned.
 */
package com.britetro.visual.objects.objectinfo.eventhistory;

import android.os.Parcel;
import android.os.Parcelable;

import com.britetro.app.BritetroApplication;
import com.britetro.event.EventService;
import com.britetro.qrolikobject.CompanyObject;
import com.britetro.qrolikobject.UserObject;
import com.britetro.visual.objects.base.ObjectDataSource;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class LpObjectDataSource extends ObjectDataSource<UserObject> implements Parcelable {

    @CompanyObject.ObjectType
    private int mObjectType;
    private long mHistoryId;

    public LpObjectDataSource(@CompanyObject.ObjectType int objectType, long historyId) {
        mObjectType = objectType;
        mHistoryId = historyId;
    }

    @Override
    public Observable<UserObject> objectObservable() {
        // The service is fetched from the application component on each call.
        EventService eventService = BritetroApplication.getInstance().getAppComponent().eventService();
        // Only index 0 is kept. An empty list throws IndexOutOfBoundsException inside map, which
        // RxJava delivers to the subscriber as onError.
        return eventService.getLoyaltyProgramUserObjects(mHistoryId, mObjectType).map(new Func1<List<UserObject>, UserObject>() {
            @Override
            public UserObject call(List<UserObject> userObjects) {
                return userObjects.get(0);
            }
        });
    }

    /**
     * PARCELABLE IMPLEMENTATION
     */

    protected LpObjectDataSource(Parcel in) {
        super(in);
        // The order must match writeToParcel: parent state, then the int type, then the long id.
        mObjectType = in.readInt();
        mHistoryId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mObjectType);
        dest.writeLong(mHistoryId);
    }

    public static final Parcelable.Creator<LpObjectDataSource> CREATOR = new Parcelable.Creator<LpObjectDataSource>() {
        @Override
        public LpObjectDataSource createFromParcel(Parcel in) {
            return new LpObjectDataSource(in);
        }

        @Override
        public LpObjectDataSource[] newArray(int size) {
            return new LpObjectDataSource[size];
        }
    };

}
