/*
 * Holds one notification's data: its type, user id, an optional link to a company or user object,
 * an image and a creation time. It is Parcelable so it can pass through Android bundles and
 * intents. Instances come from the nested Builder. The Builder obtains its instance through the
 * overridable createNotification hook, so subclasses get their own type, and it can copy the
 * object-related fields from a base notification. It then fixes type, user id and creation time.
 * The Parcel constructor must read fields in exactly the order writeToParcel writes them, and
 * subclasses append their own fields after these.
 */
package com.britetro.notification;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.britetro.qrolikobject.CompanyObject;

/**
 * Holder class for notifications data
 */

public class Notification implements Parcelable {

    private @NotificationService.NotificationType int mType;
    private long mUserId;
    /**
     * Stays false unless the builder sets it, directly or from a base notification.
     */
    private boolean mIsObjectRelated = false;
    private @CompanyObject.ObjectType int mObjectType;
    /**
     * Stays 0 unless the builder is given a non-negative id, which applies to the user object id
     * below as well.
     */
    private long mCompanyObjectId;
    private long mUserObjectId;
    /**
     * Null until image() is called. After that call it is never null, because empty input is
     * stored as "".
     */
    private String mImage;
    private long mCreatedTime;

    Notification(@NotificationService.NotificationType int type, long userId, long createdTime) {
        mType = type;
        mUserId = userId;
        mCreatedTime = createdTime;
    }

    /**
     * Mirrors writeToParcel field for field. Adding a field means adding it to both methods at the
     * same position.
     */
    protected Notification(Parcel in) {
        mType = in.readInt();
        mUserId = in.readLong();
        mIsObjectRelated = in.readByte() != 0;
        mObjectType = in.readInt();
        mCompanyObjectId = in.readLong();
        mUserObjectId = in.readLong();
        mImage = in.readString();
        mCreatedTime = in.readLong();
    }

    public static final Creator<Notification> CREATOR = new Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel in) {
            return new Notification(in);
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mType);
        dest.writeLong(mUserId);
        // The boolean travels as a byte, 1 or 0, and is read back as true for any non-zero byte.
        dest.writeByte((byte) (mIsObjectRelated ? 1 : 0));
        dest.writeInt(mObjectType);
        dest.writeLong(mCompanyObjectId);
        dest.writeLong(mUserObjectId);
        dest.writeString(mImage);
        dest.writeLong(mCreatedTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getCreatedTime() {
        return mCreatedTime;
    }

    public String getImage() {
        return mImage;
    }

    public @NotificationService.NotificationType int getType() {
        return mType;
    }

    public long getUserId() {
        return mUserId;
    }

    public boolean isObjectRelated() {
        return mIsObjectRelated;
    }

    public
    @CompanyObject.ObjectType
    int getObjectType() {
        return mObjectType;
    }

    public long getCompanyObjectId() {
        return mCompanyObjectId;
    }

    public long getUserObjectId() {
        return mUserObjectId;
    }

    public static class Builder {

        /**
         * Only read inside the constructor, to copy object-related fields.
         */
        private Notification mBase;
        private Notification mNotification;

        /**
         * createNotification runs here, inside the superclass constructor, before any subclass
         * Builder's own fields are initialised. An override therefore must not rely on them. Type,
         * user id and creation time are assigned last, after any copying from base.
         */
        public Builder(Notification base, @NotificationService.NotificationType int type, long userId, long createdTime) {
            mBase = base;
            mNotification = createNotification();
            // With a null base, the object fields keep their defaults: false, 0, 0, 0 and a null
            // image.
            if (mBase != null)
                isObjectRelated(mBase.isObjectRelated())
                        .objectType(mBase.getObjectType())
                        .userObjectId(mBase.getUserObjectId())
                        .companyObjectId(mBase.getCompanyObjectId())
                        .image(mBase.getImage())
            ;
            mNotification.mType = type;
            mNotification.mUserId = userId;
            mNotification.mCreatedTime = createdTime;
        }

        public Builder(@NotificationService.NotificationType int type, long userId, long createdTime) {
            this(null, type, userId, createdTime);
        }

        Notification getNotification() {
            return mNotification;
        }

        protected Notification createNotification() {
            return new Notification(0, 0, 0);
        }

        public Builder isObjectRelated(boolean value) {
            mNotification.mIsObjectRelated = value;
            return this;
        }

        public Builder objectType(@CompanyObject.ObjectType int objectType) {
            mNotification.mObjectType = objectType;
            return this;
        }

        public Builder userObjectId(long id) {
            // Negative ids are ignored. For example, -1 leaves the field at its current value, 0
            // for a fresh builder.
            if (id >= 0)
                mNotification.mUserObjectId = id;
            return this;
        }

        public Builder companyObjectId(long id) {
            if (id >= 0)
                mNotification.mCompanyObjectId = id;
            return this;
        }

        public Builder image(String imageUrl) {
            // Both null and "" are stored as "", so a notification built through this method never
            // holds a null image.
            mNotification.mImage = TextUtils.isEmpty(imageUrl) ? "" : imageUrl;
            return this;
        }

        /**
         * Returns the same instance on every call. Setter calls made after build() still change
         * the notification already returned.
         */
        public Notification build() {
            return mNotification;
        }


    }

}
