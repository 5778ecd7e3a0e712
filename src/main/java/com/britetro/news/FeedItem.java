/*
 * Holds one news-feed entry: a feed id, the id of the wrapped object, a feed type code, the typed
 * company object and a publish time. JSON is turned into instances by FeedDeserializer through the
 * class annotation. Instances also travel between Android components as Parcelables. Name, gallery
 * and description are not stored here; they are read from the wrapped company object.
 */
package com.britetro.news;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IntDef;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.britetro.news.serializer.FeedDeserializer;
import com.britetro.qrolikobject.CompanyObject;
import com.britetro.simpleobject.BritetroObject;

import java.util.Collections;
import java.util.List;

@JsonDeserialize(using = FeedDeserializer.class)
public class FeedItem<T extends CompanyObject> extends BritetroObject implements Parcelable {

    /**
     * Type codes that FeedDeserializer reads from the JSON "source_type" field and uses to choose
     * the wrapped object's class.
     */
    public static final int FEED_TYPE_COMPANY = 0;
    public static final int FEED_TYPE_BRITETRO = 1;
    public static final int FEED_TYPE_DISCOUNT = 2;
    public static final int FEED_TYPE_CARD = 3;

    @IntDef({FEED_TYPE_COMPANY, FEED_TYPE_BRITETRO, FEED_TYPE_DISCOUNT, FEED_TYPE_CARD})
    public @interface FeedType {}

    @FeedType private int mFeedType;
    private long mObjectId;
    private T mCompanyObject;
    /**
     * Stored in milliseconds, although the constructor receives seconds.
     */
    private long mPublishTimeMills;

    public FeedItem(long id, long objectId, @FeedType int feedType, T companyObject, long publishTimeSecs) {
        super(id);
        mObjectId = objectId;
        mFeedType = feedType;
        mCompanyObject = companyObject;
        // Seconds become milliseconds, so 1500 becomes 1500000. Time that comes back from a Parcel
        // is already in milliseconds and is not scaled again.
        mPublishTimeMills = publishTimeSecs * 1000;
    }

    public String getName() {
        return getCompanyObject().getName();
    }

    public List<String> getGallery() {
        // Gives a read-only view of the wrapped object's gallery, so callers cannot change the
        // list through this item.
        return Collections.unmodifiableList(getCompanyObject().getGallery());
    }

    public String getDescription() {
        return getCompanyObject().getDescription();
    }

    public int getFeedType() {
        return mFeedType;
    }

    public long getObjectId() {
        return mObjectId;
    }

    public T getCompanyObject() {
        return mCompanyObject;
    }

    public long getPublishTimeMills() {
        return mPublishTimeMills;
    }

    //region implementation parcelable
    protected FeedItem(Parcel in) {
        // Fields must be read in the same order that writeToParcel writes them: the parent's
        // fields, then type, object id, company object and publish time.
        super(in);
        //noinspection ResourceType
        mFeedType = in.readInt();
        mObjectId = in.readLong();
        //noinspection unchecked
        mCompanyObject = (T) in.readParcelable(getClass().getClassLoader());
        mPublishTimeMills = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mFeedType);
        dest.writeLong(mObjectId);
        dest.writeParcelable(mCompanyObject, flags);
        dest.writeLong(mPublishTimeMills);
    }

    /**
     * Raw-typed creator, so items rebuilt from a Parcel lose their type argument.
     */
    public static final Creator<FeedItem> CREATOR = new Creator<FeedItem>() {
        @Override
        public FeedItem createFromParcel(Parcel in) {
            return new FeedItem(in);
        }


        @Override
        public FeedItem[] newArray(int size) {
            return new FeedItem[size];
        }
    };
    //endregion
}
