/*
 * A placeholder company object that carries only an id, a type and a display name, and hands the
 * parent a null third argument. The public constructor replaces a null or empty name with a fixed
 * placeholder label, so objects built there never report a blank name. Parcelling appends the name
 * after the parent's fields, and the private Parcel constructor reads it back in that same order.
 */
package com.britetro.qrolikobject;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class UnknownCompanyObject extends CompanyObject {

	public static final Creator<UnknownCompanyObject> CREATOR = new Creator<UnknownCompanyObject>() {
		@Override
		public UnknownCompanyObject createFromParcel(Parcel in) {
			return new UnknownCompanyObject(in);
		}

		@Override
		public UnknownCompanyObject[] newArray(int size) {
			return new UnknownCompanyObject[size];
		}
	};

	private String mName;

	public UnknownCompanyObject(long id, String name, int type) {
		super(id, type, null);
		mName = TextUtils.isEmpty(name) ? "Неизвестный бонус" : name;
	}

	private UnknownCompanyObject(Parcel in) {
		super(in);
		mName = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(mName);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String getName() {
		return mName;
	}
}
