/*
 * Holds a place's contact details, built either from an explicit id, name, address, city and
 * location or restored from a Parcel. Both paths end by calling makeFullAddress, because the
 * combined address is derived and never written to the Parcel. Phones and social links are
 * optional, and their getters turn a null field into an empty collection.
 */
package com.britetro.simpleobject.place;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.britetro.simpleobject.Phone;
import com.britetro.simpleobject.serializer.ContactDeserializer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonDeserialize(using = ContactDeserializer.class)
public class Contact implements Parcelable {

    /**
     * Keys for addSocialInfo, marked by the SocialInfo annotation.
     */
    public static final String TWITTER = "tw";
    public static final String FACEBOOK = "fb";
    public static final String VK = "vk";
    public static final String ODNOKLASSNIKI = "ok";
    public static final String INSTAGRAM = "in";

    private long mId;
    private String mAddress;
    private String mCityName;
    private String mFullAddress;
    private String mName;
    private String _subway;
    private String _site;
    private String _workTime;
    private List<Phone> mPhones;
    private Map<String, String> mSocialInfo;
    private String mEmail;
    private Location mLocation;


    public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>() {
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };

    /**
     * Field order here must match writeToParcel exactly. A null phone list or social map written
     * there is read back as null, which the getters then cover.
     */
    protected Contact(Parcel in) {
        mId = in.readLong();
        mAddress = in.readString();
        mName = in.readString();
        _subway = in.readString();
        _site = in.readString();
        _workTime = in.readString();
        mLocation = in.readParcelable(getClass().getClassLoader());
        mPhones = in.createTypedArrayList(Phone.CREATOR);
        mEmail = in.readString();
        mCityName = in.readString();
        mSocialInfo = in.readHashMap(String.class.getClassLoader());

        makeFullAddress();
    }

    public Contact(long id, String name, String address, String cityName, Location location) {
        mCityName = cityName;
        mName = name;
        mAddress = address;
        mId = id;
        mPhones = new ArrayList<>();

        mLocation = location;

        makeFullAddress();
    }

    /**
     * With city "A" and address "B" the result is "A, B". An empty or null city gives the address
     * alone, even when that is null, and an empty address gives the city alone.
     */
    private void makeFullAddress() {
        if (TextUtils.isEmpty(mCityName)) {
            mFullAddress = mAddress;
        } else {
            mFullAddress = mCityName;
            if (!TextUtils.isEmpty(mAddress)) {
                mFullAddress = mFullAddress.concat(", ").concat(mAddress);
            }
        }
    }

    /**
     * Marker annotation with no members, placed on the key parameter of addSocialInfo to show that
     * it expects one of the constants above.
     */
    public @interface SocialInfo {
    }

    /**
     * Creates the map on first use; a repeated key replaces the earlier value.
     */
    public void addSocialInfo(@SocialInfo String social, String info) {
        if (mSocialInfo == null) {
            mSocialInfo = new HashMap<>();
        }

        mSocialInfo.put(social, info);
    }

    public Map<String, String> getSocialInfo() {
        // When nothing was added this is the shared read-only empty map, so callers must not add
        // to it.
        return mSocialInfo == null ? Collections.<String, String>emptyMap() : mSocialInfo;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public String getEmail() {
        return mEmail;
    }

    public long getId() {
        return mId;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getCityName() {
        return mCityName;
    }

    public String getName() {
        return mName;
    }

    public String getSubway() {
        return _subway;
    }

    public void setSubway(String subway) {
        this._subway = subway;
    }

    public String getSite() {
        return _site;
    }

    public void setSite(String site) {
        this._site = site;
    }

    public String getWorkTime() {
        return _workTime;
    }

    public void setWorkTime(String workTime) {
        this._workTime = workTime;
    }

    public List<Phone> getPhones() {
        return mPhones == null ? Collections.<Phone>emptyList() : mPhones;
    }

    public void setPhones(List<Phone> phones) {
        // Keeps only non-null phones with a non-empty number. Collections2.filter returns a live
        // view, which is why it is copied into a new list below.
        final Collection<Phone> notEmptyPhones = Collections2.filter(phones, new Predicate<Phone>() {
            @Override
            public boolean apply(@Nullable Phone input) {
                return input != null && !TextUtils.isEmpty(input.getNumber());
            }
        });
        // Storing null instead of an empty list still reads back as empty through getPhones.
        if (notEmptyPhones.isEmpty()) {
            mPhones = null;
        } else {
            mPhones = new ArrayList<>(notEmptyPhones);
        }
    }

    /**
     * Shared blank contact with id 0 and a location built from two zeros; its full address is the
     * empty address.
     */
    public static final Contact EMPTY = new Contact(0, "", "", "", new Location(0, 0));

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof Contact) {
            final Contact checked = (Contact) o;
            // Two contacts match when both id and location are equal; name, address and the other
            // fields are ignored.
            return checked.mLocation.equals(mLocation) && checked.mId == mId;
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mId);
        dest.writeString(mAddress);
        dest.writeString(mName);
        dest.writeString(_subway);
        dest.writeString(_site);
        dest.writeString(_workTime);
        dest.writeParcelable(mLocation, flags);
        dest.writeTypedList(mPhones);
        dest.writeString(mEmail);
        dest.writeString(mCityName);
        dest.writeMap(mSocialInfo);
    }

    public Location getLocation() {
        return mLocation;
    }

    public String getFullAddress() {
        return mFullAddress;
    }
}
