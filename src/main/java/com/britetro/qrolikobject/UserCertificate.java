/*
 * Models a user's money certificate. Jackson fills it from server JSON through the creator
 * constructor plus annotated setters, and it also travels between Android components as a Parcel.
 * Remaining money and activation amounts are integer kopeks, and each server timestamp arrives in
 * seconds and is stored in milliseconds. Activation holds one usage record from the JSON list,
 * while ActivateValue is a result holder built directly in code. Each writeToParcel writes fields
 * after the parent's, and the matching Parcel constructor must read them in exactly that order.
 */
package com.britetro.qrolikobject;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.britetro.simpleobject.User;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserCertificate extends UserObject<Certificate> {

	public static final Creator<UserCertificate> CREATOR = new Creator<UserCertificate>() {
		@Override
		public UserCertificate createFromParcel(Parcel in) {
			return new UserCertificate(in);
		}

		@Override
		public UserCertificate[] newArray(int size) {
			return new UserCertificate[size];
		}
	};

	private int _moneyRestKopek;
	private long _endTimeMills;
	private ArrayList<Activation> mActivations;
	private String mImageUrl;

	@JsonCreator
	public UserCertificate(
			@JsonProperty("id") long id,
			@JsonProperty("company_id") long companyId,
			@JsonProperty("certificate") Certificate certificate,
			@JsonProperty("user") User user) {
		// The creator maps no binding type, so -1 is stored as the type binding; money, end time,
		// activations and image arrive later through the annotated setters.
		super(id, -1, companyId, certificate, user);
	}

	protected UserCertificate(Parcel in) {
		super(in);
		// Reads must mirror writeToParcel exactly: money rest, end time, activations, image URL,
		// all after the parent's fields; reordering either side shifts every later value.
		_moneyRestKopek = in.readInt();
		_endTimeMills = in.readLong();
		// A null activation list is written by writeTypedList as a negative length and comes back
		// as null here, so callers of getActivations must handle null.
		mActivations = in.createTypedArrayList(Activation.CREATOR);
		mImageUrl = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(_moneyRestKopek);
		dest.writeLong(_endTimeMills);
		dest.writeTypedList(mActivations);
		dest.writeString(mImageUrl);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public Certificate getCompanyObject() {
		return super.getCompanyObject();
	}

	public int getMoneyRestKopek() {
		return _moneyRestKopek;
	}

	@JsonProperty("money_last")
	public void setMoneyRestKopek(int moneyRestKopek) {
		_moneyRestKopek = moneyRestKopek;
	}

	public long getEndTimeMills() {
		return _endTimeMills;
	}

	@JsonProperty("time_end")
	public void setEndTimeSeconds(long endTimeSeconds) {
		// Converts the server's seconds to milliseconds, e.g. 1500 becomes 1500000; a certificate
		// whose JSON lacks time_end keeps 0.
		_endTimeMills = endTimeSeconds * 1000;
	}

	public ArrayList<Activation> getActivations() {
		return mActivations;
	}

	@JsonProperty("activations")
	public void setActivations(ArrayList<Activation> activations) {
		mActivations = activations;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	/**
	 * The JSON key is literally getImageSrc; the setter's own name plays no part in the mapping.
	 */
	@JsonProperty("getImageSrc")
	public void setImageUrl(String imageUrl) {
		mImageUrl = imageUrl;
	}

	//----------------------------------------------------------------------------------------------

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Activation implements Parcelable {

		public static final Creator<Activation> CREATOR = new Creator<Activation>() {
			@Override
			public Activation createFromParcel(Parcel in) {
				return new Activation(in);
			}

			@Override
			public Activation[] newArray(int size) {
				return new Activation[size];
			}
		};

		private long mId;
		private int mMoneyUsedKopek;
		private int mMoneyLastKopek;
		private String mComment;
		private long mTimeMills;

		/**
		 * Jackson builds activations through this private creator; the inserted time is given in
		 * seconds and stored as milliseconds, e.g. 60 becomes 60000.
		 */
		@JsonCreator
		private Activation(
				@JsonProperty("id") long id,
				@JsonProperty("money_used") int moneyUsedKopek,
				@JsonProperty("money_last") int moneyLastKopek,
				@JsonProperty("description") String comment,
				@JsonProperty("inserted") long timeSeconds) {
			mId = id;
			mMoneyUsedKopek = moneyUsedKopek;
			mMoneyLastKopek = moneyLastKopek;
			mComment = comment;
			mTimeMills = timeSeconds * 1000;
		}

		/**
		 * Read order is id, used money, comment, remaining money, time, which differs from the
		 * field declaration order but matches writeToParcel; both must change together.
		 */
		protected Activation(Parcel in) {
			mId = in.readLong();
			mMoneyUsedKopek = in.readInt();
			mComment = in.readString();
			mMoneyLastKopek = in.readInt();
			mTimeMills = in.readLong();
		}

		public long getId() {
			return mId;
		}

		public int getMoneyUsedKopek() {
			return mMoneyUsedKopek;
		}

		public String getComment() {
			return mComment;
		}

		public int getMoneyLastKopek() {
			return mMoneyLastKopek;
		}

		public long getTimeMills() {
			return mTimeMills;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeLong(mId);
			dest.writeInt(mMoneyUsedKopek);
			dest.writeString(mComment);
			dest.writeInt(mMoneyLastKopek);
			dest.writeLong(mTimeMills);
		}
	}

	/**
	 * Result holder for a certificate activation, built in code rather than from JSON: the used
	 * amount is kept as text and the remaining balance as kopeks, parcelled int first, then
	 * string.
	 */
	public static class ActivateValue implements Parcelable {

		public static final Creator<ActivateValue> CREATOR = new Creator<ActivateValue>() {
			@Override
			public ActivateValue createFromParcel(Parcel in) {
				return new ActivateValue(in);
			}

			@Override
			public ActivateValue[] newArray(int size) {
				return new ActivateValue[size];
			}
		};

		private int mKopekRest;
		private String mMoneyUsed;

		public ActivateValue(String moneyUsed, int kopekRest) {
			mKopekRest = kopekRest;
			mMoneyUsed = moneyUsed;
		}

		public int getKopekRest() {
			return mKopekRest;
		}

		public String getMoneyUsed() {
			return mMoneyUsed;
		}

		protected ActivateValue(Parcel in) {
			mKopekRest = in.readInt();
			mMoneyUsed = in.readString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(mKopekRest);
			dest.writeString(mMoneyUsed);
		}
	}
}
