/*
 * User object that also carries a relative URL and an optional name of its own, meeting the
 * NonNativeObject contract. Instances come from JSON, where url is set through a private setter,
 * from a Parcel, or from fromRelativeUrl, which builds a placeholder holding only the URL.
 */
package com.britetro.qrolikobject;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.britetro.simpleobject.User;

public class NonNativeUserObject<T extends CompanyObject> extends UserObject<T> implements Parcelable, NonNativeObject {

    private String mRelativeUrl;
    private String mName;

    public static NonNativeUserObject fromRelativeUrl(@NonNull String relativeUrl) {
        // Rejects a null or empty URL with IllegalArgumentException before any object is built.
        if (TextUtils.isEmpty(relativeUrl)) {
            throw new IllegalArgumentException("relative url must be set!");
        }
        return new NonNativeUserObject(relativeUrl);
    }

    private NonNativeUserObject(String relativeUrl) {
        // Placeholder values are id 0, binding type -1 and company id 0, with no name, company
        // object or user.
        this(0, null, -1, 0, null, null);
        mRelativeUrl = relativeUrl;
    }

    public NonNativeUserObject(long id, String name, int typeBinding, long companyId, T companyObject, User user) {
        super(id, typeBinding, companyId, companyObject, user);
        mName = name;
    }

    @Override
    public String getRelativeUrl() {
        return mRelativeUrl;
    }

    @JsonProperty("url")
    private void setRelativeUrl(String relativeUrl) {
        mRelativeUrl = relativeUrl;
    }

    @Override
    public String getName() {
        // An empty or null own name falls back to the name supplied by UserObject.
        return TextUtils.isEmpty(mName) ? super.getName() : mName;
    }

    protected NonNativeUserObject(Parcel in) {
        super(in);
        mRelativeUrl = in.readString();
        mName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first, then the URL and the name, which is the order the Parcel
        // constructor reads them.
        super.writeToParcel(dest, flags);
        dest.writeString(mRelativeUrl);
        dest.writeString(mName);
    }

    public static final Parcelable.Creator<NonNativeUserObject> CREATOR = new Parcelable.Creator<NonNativeUserObject>() {
        public NonNativeUserObject createFromParcel(Parcel source) {
            return new NonNativeUserObject(source);
        }

        public NonNativeUserObject[] newArray(int size) {
            return new NonNativeUserObject[size];
        }
    };
}
