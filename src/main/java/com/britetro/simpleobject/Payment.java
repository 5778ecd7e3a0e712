package com.britetro.simpleobject;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A sum paid in one currency. The sum is kept in the currency's smallest units, the way the
 * currency's multiplier expects it.
 */
public class Payment implements Parcelable {
	public static final Creator<Payment> CREATOR = new Creator<Payment>() {
		@Override
		public Payment createFromParcel(Parcel in) {
			return new Payment(in);
		}

		@Override
		public Payment[] newArray(int size) {
			return new Payment[size];
		}
	};
	private Currency mCurrency;
	private int mSum;

	public Payment() {

	}

	public Payment(Currency currency, int sum) {
		mCurrency = currency;
		mSum = sum;
	}

	/**
	 * Read order must match writeToParcel: currency, then sum.
	 */
	protected Payment(Parcel in) {
		mCurrency = in.readParcelable(Currency.class.getClassLoader());
		mSum = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(mCurrency, flags);
		dest.writeInt(mSum);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public Currency getCurrency() {
		return mCurrency;
	}

	public int getSum() {
		return mSum;
	}
}
