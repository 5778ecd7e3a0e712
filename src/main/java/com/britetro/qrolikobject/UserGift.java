/*
 * Models a gift issued to a user. Jackson fills id, binding type, company id, gift and user
 * through the creator, then city, end time, price and an image address through setters. The image
 * address is not stored here but pushed into the attached Gift, so it only takes effect when a
 * gift is present. Parcelling appends city, end time and price after the parent's fields in one
 * fixed order. The nested IssueValue, ActivateValue and ReturnValue classes are parcelable result
 * holders built in code.
 */
package com.britetro.qrolikobject;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.britetro.simpleobject.User;
import com.britetro.simpleobject.place.City;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserGift extends UserObject<Gift> implements Parcelable {

	public static final Creator<UserGift> CREATOR = new Creator<UserGift>() {
		@Override
		public UserGift createFromParcel(Parcel in) {
			return new UserGift(in);
		}

		@Override
		public UserGift[] newArray(int size) {
			return new UserGift[size];
		}
	};

	private City mCity;
	private long mEndTimeMills;
	private int mPrice;

	@JsonCreator
	public UserGift(
			@JsonProperty("id") long userId,
			@JsonProperty("type_binding") int typeBinding,
			@JsonProperty("company_id") long companyId,
			@JsonProperty("gift") Gift gift,
			@JsonProperty("user") User user) {
		// The JSON id is passed on as the object id despite the parameter name; unlike
		// certificates and coupons, gifts take their binding type from type_binding.
		super(userId, typeBinding, companyId, gift, user);
	}

	protected UserGift(Parcel in) {
		super(in);
		// City is read with this class's loader, and the order city, end time, price must stay
		// equal to writeToParcel.
		mCity = (City) in.readParcelable(getClass().getClassLoader());
		mEndTimeMills = in.readLong();
		mPrice = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeParcelable(mCity, flags);
		dest.writeLong(mEndTimeMills);
		dest.writeInt(mPrice);
	}

	@Override
	public Gift getCompanyObject() {
		return super.getCompanyObject();
	}

	public City getCity() {
		return mCity;
	}

	@JsonProperty("city")
	public void setCity(City city) {
		mCity = city;
	}

	public long getEndTimeMills() {
		return mEndTimeMills;
	}

	@JsonProperty("getEndTime")
	public void setEndTimeSeconds(long endTimeSeconds) {
		// The getEndTime key carries seconds; 120 is stored as 120000 milliseconds, and a missing
		// key leaves 0.
		mEndTimeMills = endTimeSeconds * 1000;
	}

	public int getPrice() {
		return mPrice;
	}

	@JsonProperty("price")
	public void setPrice(int price) {
		mPrice = price;
	}

	/**
	 * Jackson calls this private setter for getImageSrc; an empty value or a missing gift makes it
	 * a no-op, otherwise the URL overwrites the gift's big image, changing that Gift instance for
	 * every holder of it.
	 */
	@JsonProperty("getImageSrc")
	private void setCompanyGiftImageUrl(String bigImageUrl) {
		if (!TextUtils.isEmpty(bigImageUrl) && getCompanyObject() != null)
			getCompanyObject().setBigImageUrl(bigImageUrl);
	}

	//----------------------------------------------------------------------------------------------
	public static class IssueValue implements Parcelable {

		public static final Creator<IssueValue> CREATOR = new Creator<IssueValue>() {
			@Override
			public IssueValue createFromParcel(Parcel in) {
				return new IssueValue(in);
			}

			@Override
			public IssueValue[] newArray(int size) {
				return new IssueValue[size];
			}
		};

		private List<UserGift> mUserGifts;

		public IssueValue(List<UserGift> userGifts) {
			mUserGifts = userGifts;
		}

		protected IssueValue(Parcel in) {
			mUserGifts = in.createTypedArrayList(UserGift.CREATOR);
		}

		public List<UserGift> getUserGifts() {
			return mUserGifts;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeTypedList(mUserGifts);
		}

		@Override
		public int describeContents() {
			return 0;
		}
	}

	/**
	 * Holds only a message string for a gift activation result.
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

		private String mMessage;

		public ActivateValue(String message) {
			mMessage = message;
		}

		public String getMessage() {
			return mMessage;
		}

		protected ActivateValue(Parcel in) {
			mMessage = in.readString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(mMessage);
		}
	}

	/**
	 * Holds a message, an integer balance and a list of gifts; the Parcel constructor reads them
	 * in the same order writeToParcel writes them, rebuilding gifts via Gift.CREATOR.
	 */
	public static class ReturnValue implements Parcelable {

		public static final Creator<ReturnValue> CREATOR = new Creator<ReturnValue>() {
			@Override
			public ReturnValue createFromParcel(Parcel in) {
				return new ReturnValue(in);
			}

			@Override
			public ReturnValue[] newArray(int size) {
				return new ReturnValue[size];
			}
		};

		private String mMessage;
		private int mBalance;
		private ArrayList<Gift> mGifts;

		public ReturnValue(String message, int balance, ArrayList<Gift> gifts) {
			mMessage = message;
			mBalance = balance;
			mGifts = gifts;
		}

		public String getMessage() {
			return mMessage;
		}

		public int getBalance() {
			return mBalance;
		}

		public ArrayList<Gift> getGifts() {
			return mGifts;
		}

		protected ReturnValue(Parcel in) {
			mMessage = in.readString();
			mBalance = in.readInt();
			mGifts = in.createTypedArrayList(Gift.CREATOR);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(mMessage);
			dest.writeInt(mBalance);
			dest.writeTypedList(mGifts);
		}
	}
}
