/*
 * Currency description read from JSON and parceled. It holds three name forms and a multiplier
 * used to turn an integer amount into display text.
 */
package com.britetro.simpleobject;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.britetro.utility.TextFormatterUtility;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Currency implements Parcelable {
	public static final Creator<Currency> CREATOR = new Creator<Currency>() {
		@Override
		public Currency createFromParcel(Parcel source) {
			return new Currency(source);
		}

		@Override
		public Currency[] newArray(int size) {
			return new Currency[size];
		}
	};
	/**
	 * Shared instance with default field values, returned by empty().
	 */
	private static final Currency sEmpty = new Currency();
	@JsonProperty("id")
	public int id;
	@JsonProperty("name")
	public String name;
	@JsonProperty("multiplier")
	public int multiplier;
	@JsonProperty("nameOne")
	public String nameOne;
	@JsonProperty("nameTwo")
	public String nameTwo;
	@JsonProperty("nameTen")
	public String nameTen;

	public Currency() {

	}

	/**
	 * Read order must match writeToParcel, with multiplier last.
	 */
	protected Currency(Parcel source) {
		this.id = source.readInt();
		this.name = source.readString();
		this.nameOne = source.readString();
		this.nameTwo = source.readString();
		this.nameTen = source.readString();
		this.multiplier = source.readInt();
	}

	public String createDeclineName(int sum) {
		return TextFormatterUtility.decline(sum, nameOne, nameTwo, nameTen);
	}

	/**
	 * With a multiplier above 1, the amount is divided and shown with a comma as decimal
	 * separator, while the name form is chosen for the rounded-up value. Multiplier 100 and 250
	 * give normalSum 2.5 and roundSum 3, so the text is "2,5", a space and createDeclineName(3);
	 * 300 gives "3" and createDeclineName(3). A multiplier of 1 or less shows the amount
	 * unchanged.
	 */
	public String createDeclineSum(int declineSum) {
		String strSum;
		if (multiplier <= 1)
			strSum = String.valueOf(declineSum);
		else {
			double normalSum = (double) declineSum / multiplier;
			double roundSum = Math.ceil(normalSum);
			declineSum = (int) roundSum;
			if (roundSum == normalSum) {
				strSum = String.valueOf(declineSum);
			} else {
				strSum = String.valueOf(normalSum);
			}
		}
		StringBuilder sb = new StringBuilder(strSum.replace('.', ',')).append(" ").append(createDeclineName(declineSum));
		strSum = sb.toString();
		return strSum;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		dest.writeString(this.name);
		dest.writeString(this.nameOne);
		dest.writeString(this.nameTwo);
		dest.writeString(this.nameTen);
		dest.writeInt(this.multiplier);
	}

	public static Currency empty() {
		return sEmpty;
	}
}
