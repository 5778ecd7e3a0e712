/*
 * Base for a user's bonus, pairing an id with a company object of type T, the owning user, a
 * binding type, a check code, a company id and a received time. Subclasses pass these into the
 * constructor, add their own JSON setters, and call super in both Parcel methods before handling
 * their own fields, so base fields come first in the Parcel. Two instances are equal when they are
 * the same class and share an id.
 */
package com.britetro.qrolikobject;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.britetro.simpleobject.Company;
import com.britetro.simpleobject.BritetroObject;
import com.britetro.simpleobject.User;

/**
 * Бонус пользователя, привязанный к объекту компании типа T.
 * @param <T>
 */
public abstract class UserObject<T extends CompanyObject> extends BritetroObject implements Parcelable {

	public @interface Type {
	}

	protected T mCompanyObject;
	private int mTypeBinding;
	private String mCheckCode;
	private long mReceivedTimeMills;
	private long mCompanyId;
	private User mUser;

	public UserObject(long id, int typeBinding, long companyId, T companyObject, User user) {
		super(id);
		mCompanyObject = companyObject;
		mTypeBinding = typeBinding;
		mUser = user;
		mCompanyId = companyId;
	}

	public String getName() {
		// Returns an empty string, never null, when there is no company object or its name is null
		// or empty.
		String name = mCompanyObject != null ? mCompanyObject.getName() : null;
		if (TextUtils.isEmpty(name))
			name = "";
		return name;
	}

	protected void setCompanyObject(T companyObject) {
		mCompanyObject = companyObject;
	}

	public T getCompanyObject() {
		return mCompanyObject;
	}

	public int getTypeBinding() {
		return mTypeBinding;
	}

	public String getCheckCode() {
		return mCheckCode;
	}

	@JsonProperty("getCheckCode")
	public void setCheckCode(String checkCode) {
		mCheckCode = checkCode;
	}

	// Id компании объекта имеет приоритет над сохранённым company_id
	public long getCompanyId() {
		// The company's id wins only when both the company object and its company are non-null;
		// otherwise the value from the constructor or setCompanyId is returned.
		if (getCompanyObject() != null) {
			Company company = getCompanyObject().getCompany();
			if (company != null)
				return company.getId();
		}
		return mCompanyId;
	}

	public User getUser() {
		return mUser;
	}

	@Override
	public boolean equals(Object o) {
		if (o != null) {
			if (this == o)
				return true;
			// Exact class comparison keeps a coupon and a gift with the same id unequal; subclass
			// fields are not compared.
			if (getClass() == o.getClass()) {
				UserObject object = (UserObject) o;
				return getId() == object.getId();
			}
		}

		return false;
	}

	@JsonIgnore
	public void setCompanyId(long companyId) {
		mCompanyId = companyId;
	}

	public long getReceivedTimeMills() {
		return mReceivedTimeMills;
	}

	@JsonProperty("inserted")
	public void setReceivedTimeMills(long receivedTimeSecs) {
		// The inserted key carries seconds; the stored value is milliseconds, e.g. 5 becomes 5000.
		mReceivedTimeMills = receivedTimeSecs * 1000;
	}

	protected UserObject(Parcel in) {
		super(in);
		ClassLoader cl = getClass().getClassLoader();
		// The cast is unchecked, so the type read is not verified against T here. Order must match
		// writeToParcel: company object, user, binding type, check code, company id, received
		// time.
		mCompanyObject = (T)in.readParcelable(cl);
		mUser = (User) in.readParcelable(cl);
		mTypeBinding = in.readInt();
		mCheckCode = in.readString();
		mCompanyId = in.readLong();
		mReceivedTimeMills = in.readLong();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeParcelable(mCompanyObject, flags);
		dest.writeParcelable(mUser, flags);
		dest.writeInt(mTypeBinding);
		dest.writeString(mCheckCode);
		dest.writeLong(mCompanyId);
		dest.writeLong(mReceivedTimeMills);
	}
}
