package com.britetro.simpleobject.place;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A country: the server's id and name, and the phone code used on the login and registration
 * screens.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Country implements Parcelable {

    public static final Country UNDEFINED = new Country();

    public int id;
    public String name = "";
    public int phoneCode;

    public Country() {
    }

    public Country(String name, int phoneCode) {
        this.name = name;
        this.phoneCode = phoneCode;
    }

    protected Country(Parcel in) {
        id = in.readInt();
        name = in.readString();
        phoneCode = in.readInt();
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(phoneCode);
    }

    public static final Parcelable.Creator<Country> CREATOR = new Parcelable.Creator<Country>() {
        public Country createFromParcel(Parcel source) {
            return new Country(source);
        }

        public Country[] newArray(int size) {
            return new Country[size];
        }
    };
}
