/*
 * Extends the base notification with a title and a text and carries both through Android parcels
 * after the base fields. Its Builder reuses the base builder, which creates the instance through
 * the overridden createNotification hook and copies object-related fields from an existing
 * notification. The Builder then writes title and text straight into that instance. Reading from a
 * parcel must follow the write order: base fields first, then title, then text.
 */
package com.britetro.notification;

import android.os.Parcel;
import android.os.Parcelable;

public class ForegroundNotification extends Notification implements Parcelable {

    private String mTitle;
    private String mText;

    /**
     * Only the Builder's createNotification calls this, with zeros and empty strings that the
     * builder overwrites afterwards.
     */
    private ForegroundNotification(@NotificationService.NotificationType int type, long userId, String title, String text, long createdTime) {
        super(type, userId, createdTime);
        this.mTitle = title;
        this.mText = text;
    }

    /**
     * super(in) consumes the base fields first, so the two strings must be read here in the order
     * writeToParcel wrote them.
     */
    protected ForegroundNotification(Parcel in) {
        super(in);
        this.mTitle = in.readString();
        this.mText = in.readString();
    }

    public String getText() {
        return mText;
    }

    public String getTitle() {
        return mTitle;
    }

    public static final Creator<ForegroundNotification> CREATOR = new Creator<ForegroundNotification>() {
        @Override
        public ForegroundNotification createFromParcel(Parcel in) {
            return new ForegroundNotification(in);
        }

        @Override
        public ForegroundNotification[] newArray(int size) {
            return new ForegroundNotification[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mTitle);
        dest.writeString(this.mText);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static class Builder extends Notification.Builder {

        /**
         * baseNotification must be non-null, because its type and user id are read before super
         * runs. The object fields come from it and the creation time comes from the argument.
         */
        public Builder(Notification baseNotification, String title, String text, long createdTime) {
            super(baseNotification, baseNotification.getType(), baseNotification.getUserId(), createdTime);
            ForegroundNotification notification = getNotification();
            notification.mTitle = title;
            notification.mText = text;
        }

        @Override
        ForegroundNotification getNotification() {
            // The cast holds because the base constructor stored the instance returned by the
            // createNotification override below.
            return (ForegroundNotification) super.getNotification();
        }

        @Override
        protected Notification createNotification() {
            return new ForegroundNotification(0, 0, "", "", 0);
        }

        @Override
        public ForegroundNotification build() {
            return (ForegroundNotification) super.build();
        }

    }
}
