/*
 * Company profile built by a custom Jackson deserializer and passed between components as a
 * Parcelable. The subscriber count and the current user's subscription flag live together in a
 * nested Subscription. Both public constructors create it and setSubscription never leaves it
 * null, so the count and flag accessors can dereference it. Category and contact getters
 * substitute shared empty objects for null fields.
 */
package com.britetro.simpleobject;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.britetro.simpleobject.place.Contact;
import com.britetro.simpleobject.serializer.CompanyDeserializer;

@JsonDeserialize(using = CompanyDeserializer.class)
public class Company extends BritetroObject implements Parcelable {
	public static final Creator<Company> CREATOR = new Creator<Company>() {
		@Override
		public Company createFromParcel(Parcel in) {
			return new Company(in);
		}

		@Override
		public Company[] newArray(int size) {
			return new Company[size];
		}
	};
	private Subscription mSubscription;
	private float mRate;
	private String mName;
	private String mAvatar;
	private String mSmallAvatar;
	private Category mCategory;
	private String mDescription;
	private Contact mContact;

	public Company(long id, String name, boolean isSubscribed) {
		super(id);
		mName = name;
		// A new company starts with zero subscribers.
		mSubscription = new Subscription(isSubscribed, 0);
	}

	public Company(long id, String name) {
		this(id, name, false);
	}

	private Company(Parcel in) {
		super(in);
		mName = in.readString();
		mRate = in.readFloat();
		mAvatar = in.readString();
		mSmallAvatar = in.readString();
		// Reads fields in write order, with the id read first by the superclass. The class's own
		// loader lets readParcelable find the Category and Subscription creators.
		mCategory = in.readParcelable(getClass().getClassLoader());
		mDescription = in.readString();
		mSubscription = in.readParcelable(getClass().getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(mName);
		dest.writeFloat(mRate);
		dest.writeString(mAvatar);
		dest.writeString(mSmallAvatar);
		dest.writeParcelable(mCategory, flags);
		dest.writeString(mDescription);
		dest.writeParcelable(mSubscription, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes straight into the shared Subscription, so a Subscription obtained earlier from
	 * getSubscription sees the change.
	 */
	public void setSubscribersCount(int subscribersCount) {
		this.mSubscription.mCount = subscribersCount;
	}

	public int getSubscribersCount() {
		return mSubscription.getCount();
	}

	public Subscription getSubscription() {
		return mSubscription;
	}

	/**
	 * A null argument is replaced by an unsubscribed, zero-count Subscription.
	 */
	public void setSubscription(Subscription subscription) {
		if (subscription == null)
			this.mSubscription = new Subscription(false, 0);
		else
			this.mSubscription = subscription;
	}

	public String getName() {
		return mName;
	}

	public float getRate() {
		return mRate;
	}

	public void setRate(float rate) {
		mRate = rate;
	}

	public String getAvatar() {
		return mAvatar;
	}

	public void setAvatar(String mAvatar) {
		this.mAvatar = mAvatar;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String mDescription) {
		this.mDescription = mDescription;
	}

	/**
	 * Returns Category.EMPTY rather than null, so callers can read its name or id without a null
	 * check.
	 */
	public Category getCategory() {
		return mCategory == null ? Category.EMPTY : mCategory;
	}

	public void setCategory(Category category) {
		this.mCategory = category;
	}

	public String getSmallAvatar() {
		return mSmallAvatar;
	}

	public void setSmallAvatar(String smallAvatar) {
		this.mSmallAvatar = smallAvatar;
	}

	public void setUserSubscribed(boolean userSubscribed) {
		mSubscription.mSubscribed = userSubscribed;
	}

	public boolean isUserSubscribed() {
		return mSubscription.isSubscribed();
	}

	public Contact getContact() {
		return mContact == null ? Contact.EMPTY : mContact;
	}

	public void setContact(Contact contact) {
		mContact = contact;
	}

	/**
	 * Holds the subscriber count and the user's subscribed flag; Company writes these private
	 * fields directly, which the nesting allows.
	 */
	public static class Subscription implements Parcelable {
		public static final Parcelable.Creator<Subscription> CREATOR = new Parcelable.Creator<Subscription>() {
			@Override
			public Subscription createFromParcel(Parcel source) {
				return new Subscription(source);
			}

			@Override
			public Subscription[] newArray(int size) {
				return new Subscription[size];
			}
		};
		private int mCount;
		private boolean mSubscribed;

		public Subscription(boolean subscribed, int count) {
			this.mCount = count;
			mSubscribed = subscribed;
		}

		public int getCount() {
			return mCount;
		}

		public boolean isSubscribed() {
			return mSubscribed;
		}

		protected Subscription(Parcel in) {
			this.mCount = in.readInt();
			this.mSubscribed = in.readByte() != 0;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(this.mCount);
			// The boolean travels as a byte, 1 for true and 0 for false, and the Parcel
			// constructor reads any non-zero byte as true.
			dest.writeByte(this.mSubscribed ? (byte) 1 : (byte) 0);
		}
	}
}
