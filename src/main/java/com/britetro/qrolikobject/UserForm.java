/*
 * A user's form, read from JSON with only an id, a name and the form itself, and restorable from a
 * Parcel. Construction fixes the type binding at -1, the company id at 0 and the user at null,
 * leaving all other handling to the parent NonNativeUserObject.
 */
package com.britetro.qrolikobject;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserForm extends NonNativeUserObject<Form> implements Parcelable {

	public static final Creator<UserForm> CREATOR = new Creator<UserForm>() {
		@Override
		public UserForm createFromParcel(Parcel in) {
			return new UserForm(in);
		}

		@Override
		public UserForm[] newArray(int size) {
			return new UserForm[size];
		}
	};

	@JsonCreator
	public UserForm(
			@JsonProperty("id") long id,
			@JsonProperty("name") String name,
			@JsonProperty("form") Form companyObject) {
		super(id, name, -1, 0L, companyObject, null);
	}

	protected UserForm(Parcel in) {
		super(in);
	}
}
