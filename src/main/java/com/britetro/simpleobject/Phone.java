package com.britetro.simpleobject;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A contact's phone number with its description (for example "office").
 */
public class Phone implements Parcelable {
    public static final Parcelable.Creator<Phone> CREATOR = new Parcelable.Creator<Phone>() {
        public Phone createFromParcel(Parcel in) {
            return new Phone(in);
        }

        public Phone[] newArray(int size) {
            return new Phone[size];
        }
    };
    private String mNumber;
    private String mComment;

    public Phone(String number, String comment) {
        mNumber = number;
        mComment = comment;
    }

    protected Phone(Parcel in) {
        mNumber = in.readString();
        mComment = in.readString();
    }

    public String getNumber() {
        return mNumber;
    }

    public String getComment() {
        return mComment;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mNumber);
        dest.writeString(mComment);
    }
}
