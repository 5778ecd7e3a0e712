/*
 * Models a user's coupon with a limited number of uses. JSON fills id, company id, coupon and user
 * through the creator, and counts, end time, check code and activations through annotated setters.
 * The remaining uses are derived as allowed reuses minus usages already made. Activations are
 * built by a separate deserializer class, so their public constructor takes raw seconds. Instances
 * also travel as Parcels, with coupon fields appended after the parent's in a fixed order shared
 * by writeToParcel and the Parcel constructor.
 */
package com.britetro.qrolikobject;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.britetro.qrolikobject.serializer.UserCouponActivationDeserializer;
import com.britetro.simpleobject.User;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserCoupon extends UserObject<Coupon> {

	public static final Creator<UserCoupon> CREATOR = new Creator<UserCoupon>() {
		@Override
		public UserCoupon createFromParcel(Parcel in) {
			return new UserCoupon(in);
		}

		@Override
		public UserCoupon[] newArray(int size) {
			return new UserCoupon[size];
		}
	};

	private int _countReuses;
	private int _countUsages;
	private long _endTimeMills;
	private ArrayList<Activation> mActivations;

	@JsonCreator
	public UserCoupon(
			@JsonProperty("id") long id,
			@JsonProperty("company_id") long companyId,
			@JsonProperty("coupon") Coupon coupon,
			@JsonProperty("user") User user) {
		// No binding type is mapped for coupons, so -1 is stored.
		super(id, -1, companyId, coupon, user);
	}

	protected UserCoupon(Parcel in) {
		super(in);
		// Order must match writeToParcel: reuses, usages, end time, activations; a null activation
		// list round-trips as null.
		_countReuses = in.readInt();
		_countUsages = in.readInt();
		_endTimeMills = in.readLong();
		mActivations = in.createTypedArrayList(Activation.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(_countReuses);
		dest.writeInt(_countUsages);
		dest.writeLong(_endTimeMills);
		dest.writeTypedList(mActivations);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Overridden only to widen the base class's protected setter to public; it still just stores
	 * the coupon.
	 */
	@Override
	public void setCompanyObject(Coupon companyObject) {
		super.setCompanyObject(companyObject);
	}

	@Override
	public Coupon getCompanyObject() {
		return super.getCompanyObject();
	}

	public int getCountReuses() {
		return _countReuses;
	}

	@JsonProperty("count_reuses")
	public void setCountReuses(int countReuses) {
		_countReuses = countReuses;
	}

	public int getCountUsages() {
		return _countUsages;
	}

	/**
	 * Counts remaining uses as count_reuses minus count_usages, e.g. 5 allowed and 2 used gives 3;
	 * no clamp is applied, so more usages than reuses yields a negative number.
	 */
	public int getLastUsages() {
		return _countReuses - _countUsages;
	}

	@JsonProperty("count_usages")
	public void setCountUsages(int countUsages) {
		_countUsages = countUsages;
	}

	public long getEndTimeMills() {
		return _endTimeMills;
	}

	/**
	 * The end time arrives under the key getDateEnd in seconds and is stored in milliseconds, e.g.
	 * 30 becomes 30000.
	 */
	@JsonProperty("getDateEnd")
	public void setEndTimeSeconds(long endTimeSeconds) {
		_endTimeMills = endTimeSeconds * 1000;
	}

	/**
	 * Overrides only to attach the coupon-specific JSON key getCheckCouponCode in place of the
	 * base class's getCheckCode key; storage is unchanged.
	 */
	@Override
	@JsonProperty("getCheckCouponCode")
	public void setCheckCode(String checkCode) {
		super.setCheckCode(checkCode);
	}

	public ArrayList<Activation> getActivations() {
		return mActivations;
	}

	@JsonProperty("activations")
	public void setActivations(ArrayList<Activation> activations) {
		mActivations = activations;
	}

	//----------------------------------------------------------------------------------------------
	@JsonDeserialize(using = UserCouponActivationDeserializer.class)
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
		private long mTimeMills;
		private int mCountLast;
		private String mComment;

		/**
		 * timeSecs is multiplied by 1000, so 90 becomes 90000 milliseconds.
		 */
		public Activation(long id, long timeSecs, int countLast, String comment) {
			mId = id;
			mTimeMills = timeSecs * 1000;
			mCountLast = countLast;
			mComment = comment;
		}

		protected Activation(Parcel in) {
			mId = in.readLong();
			mTimeMills = in.readLong();
			mCountLast = in.readInt();
			mComment = in.readString();
		}

		public long getId() {
			return mId;
		}

		public long getTimeMills() {
			return mTimeMills;
		}

		public int getCountLast() {
			return mCountLast;
		}

		public String getComment() {
			return mComment;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeLong(mId);
			dest.writeLong(mTimeMills);
			dest.writeInt(mCountLast);
			dest.writeString(mComment);
		}
	}

	/**
	 * Result holder for a coupon activation built in code, carrying a message and a remaining
	 * usage count; parcelled string first, then int.
	 */
	public static final class ActivateValue implements Parcelable {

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

		private String mMessage;
		private int mLastUsages;

		public ActivateValue(String message, int lastUsages) {
			mMessage = message;
			mLastUsages = lastUsages;
		}

		public String getMessage() {
			return mMessage;
		}

		public int getLastUsages() {
			return mLastUsages;
		}

		protected ActivateValue(Parcel in) {
			mMessage = in.readString();
			mLastUsages = in.readInt();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(mMessage);
			dest.writeInt(mLastUsages);
		}
	}
}
