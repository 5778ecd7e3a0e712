/*
 * Records the outcome of registering one scanned value: the raw value, the code taken from its
 * last path segment, a status, and an optional Data or Error. Instances are passed between Android
 * components as Parcelables. Builder produces waiting or successful instances. Data holds the
 * registration details, with object fields filled in later through setters. Alert holds a
 * JSON-supplied message with its HTML stripped. Equality and hashing use only the original value,
 * so two registrations of the same scan compare equal whatever their status. Each parcel
 * constructor must read fields in exactly the order its writeToParcel writes them.
 */
package com.britetro.multiscan;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.britetro.qrolikobject.CompanyObject;

public class CodeRegistration implements Parcelable{
    /**
     * Used by Android to rebuild instances from a parcel through the protected Parcel constructor.
     */
    public static final Creator<CodeRegistration> CREATOR = new Creator<CodeRegistration>() {
        @Override
        public CodeRegistration createFromParcel(Parcel in) {
            return new CodeRegistration(in);
        }

        @Override
        public CodeRegistration[] newArray(int size) {
            return new CodeRegistration[size];
        }
    };
    private long mId;
    private long mTimeMs;
    private String mOriginalValue;
    private Status mStatus;
    @Nullable
    private Data mData;
    @Nullable
    private com.britetro.network.Error mError;
    private String mCode;

    public CodeRegistration(long id, long timeMs, String originalValue, Status status, @Nullable com.britetro.network.Error error, @Nullable Data data) {
        mId = id;
        mTimeMs = timeMs;
        mOriginalValue = originalValue;
        mStatus = status;
        mData = data;
        mError = error;

        // The code is derived once, here and in the parcel constructor, never set separately. A
        // null originalValue throws NullPointerException inside split.
        mCode = extractCode(originalValue);
    }

    public long getId() {
        return mId;
    }

    public long getTimeMs() {
        return mTimeMs;
    }

    public Status getStatus() {
        return mStatus;
    }

    public String getOriginalValue() {
        return mOriginalValue;
    }

    public Data getData() {
        return mData;
    }

    public com.britetro.network.Error getError() {
        return mError;
    }

    /**
     * True for the five ERROR_ statuses, and also for a null status, since null matches none of
     * the three excluded values.
     */
    public boolean isErrorStatus() {
        return mStatus != Status.SUCCESS && mStatus != Status.WAITING && mStatus != Status.NOT_SUPPORTED;
    }

    /**
     * A null status counts as supported.
     */
    public boolean isSupported() {
        return mStatus != Status.NOT_SUPPORTED;
    }

    public String getCode() {
        return mCode;
    }

    @Override
    public boolean equals(Object o) {
        // Requires the exact class, so a subclass instance never equals a CodeRegistration.
        if (o == null || o.getClass() != CodeRegistration.class) return false;
        if (o == this) return true;
        // Id, time, status, data and error are ignored. A null mOriginalValue on this side throws
        // NullPointerException.
        return ((CodeRegistration) o).mOriginalValue.equals(mOriginalValue);
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only the original value.
        return mOriginalValue.hashCode();
    }

    /**
     * Returns the text after the last "/", for example "a/b/XYZ" gives "XYZ", and a value without
     * "/" comes back whole. split drops trailing empty strings, so "a/b/" gives "b". A value made
     * only of slashes splits to an empty array and throws ArrayIndexOutOfBoundsException.
     */
    public static String extractCode (String originCode) {
        String[] segments = originCode.split("/");
        return segments[segments.length-1];
    }

    protected CodeRegistration(Parcel in) {
        mId = in.readLong();
        mTimeMs = in.readLong();
        mOriginalValue = in.readString();
        int statusOrd = in.readInt();
        // The ordinal -1 stands for a null status. Reordering the Status constants would map an
        // ordinal in an existing parcel to a different status.
        mStatus = statusOrd == -1 ? null : Status.values()[statusOrd];
        // The code is recomputed instead of being stored in the parcel.
        mCode = extractCode(mOriginalValue);
        mData = in.readParcelable(Data.class.getClassLoader());
        mError = in.readParcelable(com.britetro.network.Error.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mId);
        dest.writeLong(mTimeMs);
        dest.writeString(mOriginalValue);
        // Stores the ordinal, with -1 as the null marker that the parcel constructor decodes.
        dest.writeInt(mStatus == null ? -1 : mStatus.ordinal());
        dest.writeParcelable(mData, flags);
        dest.writeParcelable(mError, flags);
    }

    public enum Status {
        WAITING,
        SUCCESS,
        NOT_SUPPORTED,
        ERROR_UNKNOWN,
        ERROR_HTTP,
        ERROR_NETWORK,
        ERROR_REJECT,
        ERROR_CONVERSION
    }

    /**
     * Fixes id, timestamp and raw value, then creates a WAITING or SUCCESS registration. Error
     * statuses require the public constructor.
     */
    public static class Builder {
        private long mId;
        private String mValue;
        private long mTimeStamp;

        public Builder(long id, long timeStamp, String value) {
            mId = id;
            mValue = value;
            mTimeStamp = timeStamp;
        }

        public CodeRegistration createWaiting() {
            return new CodeRegistration(mId, mTimeStamp, mValue, Status.WAITING, null, null);
        }

        public CodeRegistration createSuccess(Data data) {
            return new CodeRegistration(mId, mTimeStamp, mValue, Status.SUCCESS, null, data);
        }
    }

    /**
     * Holds the details of a registration. Object type, id, name and history id are not
     * constructor arguments and stay at their defaults until their setters are called.
     */
    public static class Data implements Parcelable{
        private String mUrl;
        private String mAction;
        private boolean mIsRegistered;
        private String mHandlerName;
        private String mObjectName;
        private int mObjectType;
        private long mObjectId;
        private long mHistoryId;
        private com.britetro.network.Error mError;
        private boolean mIsRepeatRegistration;
        private Alert mAlert;

        public Data(String url, String action, boolean isRegistered, String handlerName, boolean isRepeatRegistration, @Nullable Alert info) {
            mUrl = url;
            mAction = action;
            mIsRegistered = isRegistered;
            mHandlerName = handlerName;
            mIsRepeatRegistration = isRepeatRegistration;
            mAlert = info;
        }

        public Data(String url, String action, boolean isRegistered, String handlerName, boolean isRepeatRegistration) {
            this(url, action, isRegistered, handlerName, isRepeatRegistration, null);
        }

        /**
         * Sets only the error, leaving strings null, flags false and numbers 0. haveError reports
         * whether this error is non-null.
         */
        public Data(com.britetro.network.Error error) {
            mError = error;
        }

        public boolean isRepeatRegistration() {
            return mIsRepeatRegistration;
        }

        public String getUrl() {
            return mUrl;
        }

        public String getAction() {
            return mAction;
        }

        public boolean isRegistered() {
            return mIsRegistered;
        }

        public String getHandlerName() {
            return mHandlerName;
        }

        @CompanyObject.ObjectType
        public int getObjectType() {
            return mObjectType;
        }

        public void setObjectType(int objectType) {
            mObjectType = objectType;
        }

        public long getObjectId() {
            return mObjectId;
        }

        public void setObjectId(long objectId) {
            mObjectId = objectId;
        }

        public long getHistoryId() {
            return mHistoryId;
        }

        public void setHistoryId(long historyId) {
            mHistoryId = historyId;
        }

        public boolean haveError() {
            return mError != null;
        }

        public com.britetro.network.Error getError() {
            return mError;
        }

        @Nullable
        public Alert getAlert() {
            return mAlert;
        }

        /**
         * Mirrors writeToParcel field by field; a change to either side must be made to both.
         */
        protected Data(Parcel in) {
            mUrl = in.readString();
            mAction = in.readString();
            // Booleans travel as a byte, written as 1 or 0, and any non-zero byte reads back as
            // true.
            mIsRegistered = in.readByte() != 0;
            mHandlerName = in.readString();
            mObjectName = in.readString();
            mObjectType = in.readInt();
            mObjectId = in.readLong();
            mHistoryId = in.readLong();
            mError = in.readParcelable(com.britetro.network.Error.class.getClassLoader());
            mIsRepeatRegistration = in.readByte() != 0;
            mAlert = in.readParcelable(Alert.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mUrl);
            dest.writeString(mAction);
            // Encoded as a single byte because the parcel constructor reads a byte here.
            dest.writeByte((byte) (mIsRegistered ? 1 : 0));
            dest.writeString(mHandlerName);
            dest.writeString(mObjectName);
            dest.writeInt(mObjectType);
            dest.writeLong(mObjectId);
            dest.writeLong(mHistoryId);
            dest.writeParcelable(mError, flags);
            dest.writeByte((byte) (mIsRepeatRegistration ? 1 : 0));
            dest.writeParcelable(mAlert, flags);
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };

        public String getObjectName() {
            return mObjectName;
        }

        public void setObjectName(String objectName) {
            mObjectName = objectName;
        }
    }

    /**
     * Built by Jackson through the annotated constructor, and unknown JSON fields are skipped
     * instead of failing.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Alert implements Parcelable {
        /**
         * Values expected in the "type" field and returned by getType.
         */
        public final static int ALERT_TYPE_NORMAL = 0;
        public final static int ALERT_TYPE_SUCCESS = 1;
        public final static int ALERT_TYPE_WARNING = 2;
        public final static int ALERT_TYPE_ERROR = 3;
        @AlertType
        private int mType;
        private String mMessage;

        @JsonCreator
        public Alert(@JsonProperty(value = "type") @AlertType int type,
                     @JsonProperty(value = "message") @NonNull String message) {
            // A null or empty message is rejected before any field is set. Html.fromHtml then
            // strips markup and trim removes edge whitespace, so "<b>Done</b> " is stored as
            // "Done".
            if (TextUtils.isEmpty(message)) throw new IllegalArgumentException("message can't be empty");
            mType = type;
            mMessage = Html.fromHtml(message).toString().trim();
        }

        /**
         * Reads the message before the type, matching writeToParcel, not the field declaration
         * order.
         */
        protected Alert(Parcel in) {
            mMessage = in.readString();
            mType = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mMessage);
            dest.writeInt(mType);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Alert> CREATOR = new Creator<Alert>() {
            @Override
            public Alert createFromParcel(Parcel in) {
                return new Alert(in);
            }

            @Override
            public Alert[] newArray(int size) {
                return new Alert[size];
            }
        };

        @NonNull
        public String getMessage() {
            return mMessage;
        }

        @AlertType
        public int getType() {
            return mType;
        }

        public @interface AlertType {}
    }
}
