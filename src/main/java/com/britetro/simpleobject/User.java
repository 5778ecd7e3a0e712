/*
 * User profile with identity, name, address, birth date and several coded personal attributes.
 * Dedicated Jackson serializer and deserializer classes convert it to and from JSON, and it is
 * passed between components as a Parcelable. Five public String-to-String maps sit beside the
 * integer attribute fields and are parceled with them. User does not extend BritetroObject and
 * overrides neither equals nor hashCode, so two instances compare by identity even when they share
 * an id.
 */
package com.britetro.simpleobject;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.britetro.simpleobject.place.City;
import com.britetro.simpleobject.place.Country;
import com.britetro.simpleobject.serializer.UserDeserializer;
import com.britetro.simpleobject.serializer.UserSerializer;

import java.util.HashMap;

@JsonDeserialize(using = UserDeserializer.class)
@JsonSerialize(using = UserSerializer.class)
public class User implements Parcelable {
	/**
	 * Shared placeholder with id 0 and empty phone and name; its other fields keep their default
	 * values.
	 */
	public static final User EMPTY = new User(0, "", "");
	/**
	 * Each map starts empty and is replaced by the parceled copy when a User is restored from a
	 * Parcel.
	 */
	public HashMap<String, String> sexList = new HashMap<>();
	public HashMap<String, String> educationList = new HashMap<>();
	public HashMap<String, String> maritalStatusList = new HashMap<>();
	public HashMap<String, String> busynessList = new HashMap<>();
	public HashMap<String, String> haveChildrenList = new HashMap<>();
	public static final Creator<User> CREATOR = new Creator<User>() {
		@Override
		public User createFromParcel(Parcel in) {
			return new User(in);
		}

		@Override
		public User[] newArray(int size) {
			return new User[size];
		}
	};
	private long mId;
	private String mPhoneView;
	private String mFullName;
	private String mAvatarUrl;
	private String mPreviewAvatarUrl;
	private String mFirstName;
	private String mLastName;
	private City mCity;
	private Country mCountry;
	private String mStreet;
	private String mHouse;
	private int mBirthDay;
	private int mBirthYear;
	private int mBirthMonth;
	private int mEducation;
	private int mMaritalStatus;
	private int mBusyness;
	private int mSex;
	private int mHaveChildren;

	/**
	 * Sets only id, phone and full name. Ints stay 0 and strings, city and country stay null until
	 * their setters run.
	 */
	public User(long id, String phoneView, String fullName) {
		mId = id;
		mPhoneView = phoneView;
		mFullName = fullName;
	}

	/**
	 * Reads every field in exactly the order writeToParcel writes them. Parcel values carry no
	 * names, so reordering or skipping a field shifts every later read.
	 */
	protected User(Parcel in) {
		mId = in.readLong();
		mPhoneView = in.readString();
		mFullName = in.readString();
		mAvatarUrl = in.readString();
		mPreviewAvatarUrl = in.readString();
		mFirstName = in.readString();
		mLastName = in.readString();
		mCity = in.readParcelable(getClass().getClassLoader());
		mCountry = in.readParcelable(getClass().getClassLoader());
		mStreet = in.readString();
		mHouse = in.readString();
		// Birth fields are stored as day, year, then month, an order both parcel methods must
		// keep.
		mBirthDay = in.readInt();
		mBirthYear = in.readInt();
		mBirthMonth = in.readInt();
		mEducation = in.readInt();
		mMaritalStatus = in.readInt();
		mBusyness = in.readInt();
		mSex = in.readInt();
		mHaveChildren = in.readInt();
		// The maps come last and are read with this class's loader.
		sexList = in.readHashMap(getClass().getClassLoader());
		educationList = in.readHashMap(getClass().getClassLoader());
		maritalStatusList = in.readHashMap(getClass().getClassLoader());
		busynessList = in.readHashMap(getClass().getClassLoader());
		haveChildrenList = in.readHashMap(getClass().getClassLoader());
	}

	public long getId() {
		return mId;
	}

	public String getPhoneView() {
		return mPhoneView;
	}

	public String getFullName() {
		return mFullName;
	}

	public String getAvatarUrl() {
		return mAvatarUrl;
	}

	public void setAvatarUrl(String mAvatarUrl) {
		this.mAvatarUrl = mAvatarUrl;
	}

	public String getPreviewAvatarUrl() {
		return mPreviewAvatarUrl;
	}

	public void setPreviewAvatarUrl(String previewAvatarUrl) {
		mPreviewAvatarUrl = previewAvatarUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order mirrors the Parcel constructor; keep the two in step when adding fields.
		dest.writeLong(mId);
		dest.writeString(mPhoneView);
		dest.writeString(mFullName);
		dest.writeString(mAvatarUrl);
		dest.writeString(mPreviewAvatarUrl);
		dest.writeString(mFirstName);
		dest.writeString(mLastName);
		dest.writeParcelable(mCity, flags);
		dest.writeParcelable(mCountry, flags);
		dest.writeString(mStreet);
		dest.writeString(mHouse);
		dest.writeInt(mBirthDay);
		dest.writeInt(mBirthYear);
		dest.writeInt(mBirthMonth);
		dest.writeInt(mEducation);
		dest.writeInt(mMaritalStatus);
		dest.writeInt(mBusyness);
		dest.writeInt(mSex);
		dest.writeInt(mHaveChildren);
		// writeMap stores each map's entries so readHashMap can rebuild the map on the receiving
		// side.
		dest.writeMap(sexList);
		dest.writeMap(educationList);
		dest.writeMap(maritalStatusList);
		dest.writeMap(busynessList);
		dest.writeMap(haveChildrenList);
	}

	public String getFirstName() {
		return mFirstName;
	}

	public void setFirstName(String firstName) {
		this.mFirstName = firstName;
	}

	public String getLastName() {
		return mLastName;
	}

	public void setLastName(String lastName) {
		this.mLastName = lastName;
	}

	/**
	 * Returns City.EMPTY instead of null, so callers need no null check.
	 */
	public City getCity() {
		return mCity == null ? City.EMPTY : mCity;
	}

	public void setCity(City city) {
		this.mCity = city;
	}

	/**
	 * An unset country is reported as Country.UNDEFINED.
	 */
	public Country getCountry() {
		return mCountry == null ? Country.UNDEFINED : mCountry;
	}

	public void setCountry(Country country) {
		this.mCountry = country;
	}

	public String getStreet() {
		return mStreet;
	}

	public void setStreet(String street) {
		this.mStreet = street;
	}

	public String getHouse() {
		return mHouse;
	}

	public void setHouse(String house) {
		this.mHouse = house;
	}

	public int getBirthDay() {
		return mBirthDay;
	}

	public void setBirthDay(int birthDay) {
		this.mBirthDay = birthDay;
	}

	public int getBirthYear() {
		return mBirthYear;
	}

	public void setBirthYear(int birthYear) {
		this.mBirthYear = birthYear;
	}

	public int getBirthMonth() {
		return mBirthMonth;
	}

	public void setBirthMonth(int birthMonth) {
		this.mBirthMonth = birthMonth;
	}

	public int getEducation() {
		return mEducation;
	}

	public void setEducation(int education) {
		this.mEducation = education;
	}

	public int getMaritalStatus() {
		return mMaritalStatus;
	}

	public void setMaritalStatus(int maritalStatus) {
		this.mMaritalStatus = maritalStatus;
	}

	public int getBusyness() {
		return mBusyness;
	}

	public void setBusyness(int busyness) {
		this.mBusyness = busyness;
	}

	public int getSex() {
		return mSex;
	}

	public void setSex(int sex) {
		this.mSex = sex;
	}

	public int getHaveChildren() {
		return mHaveChildren;
	}

	public void setHaveChildren(int haveChildren) {
		this.mHaveChildren = haveChildren;
	}
}
