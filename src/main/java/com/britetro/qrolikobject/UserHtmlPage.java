/*
 * A user's HTML page entry, built from JSON with only an id, a name and the page, and restorable
 * from a Parcel. Like forms, it fixes the type binding at -1, the company id at 0 and the user at
 * null, and adds no parcelled fields of its own.
 */
package com.britetro.qrolikobject;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserHtmlPage extends NonNativeUserObject<HtmlPage> implements Parcelable {

	public static final Creator<UserHtmlPage> CREATOR = new Creator<UserHtmlPage>() {
		@Override
		public UserHtmlPage createFromParcel(Parcel in) {
			return new UserHtmlPage(in);
		}

		@Override
		public UserHtmlPage[] newArray(int size) {
			return new UserHtmlPage[size];
		}
	};

	@JsonCreator
	public UserHtmlPage(
			@JsonProperty("id") long id,
			@JsonProperty("name") String name,
			@JsonProperty("page") HtmlPage page) {
		super(id, name, -1, 0L, page, null);
	}

	/**
	 * Overridden only to return the concrete HtmlPage type; it reads the same field as the base
	 * getter.
	 */
	@Override
	public HtmlPage getCompanyObject() {
		return super.getCompanyObject();
	}

	protected UserHtmlPage(Parcel in) {
		super(in);
	}
}
