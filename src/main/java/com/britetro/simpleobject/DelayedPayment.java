/*
 * Payment that also carries a scheduled payment time in milliseconds, appended to the parcel after
 * the fields the Payment superclass writes.
 */
package com.britetro.simpleobject;

import android.os.Parcel;
import android.os.Parcelable;

public class DelayedPayment extends Payment {
	public static final Creator<DelayedPayment> CREATOR = new Creator<DelayedPayment>() {
		@Override
		public DelayedPayment createFromParcel(Parcel in) {
			return new DelayedPayment(in);
		}

		@Override
		public DelayedPayment[] newArray(int size) {
			return new DelayedPayment[size];
		}
	};
	private long mPaymentDateMills;

	public DelayedPayment() {

	}

	public DelayedPayment(long paymentDateMills, Currency currency, int sum) {
		super(currency, sum);
		mPaymentDateMills = paymentDateMills;
	}

	/**
	 * The superclass reads its fields first, so the date must stay the last value both here and in
	 * writeToParcel.
	 */
	protected DelayedPayment(Parcel in) {
		super(in);
		mPaymentDateMills = in.readLong();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeLong(mPaymentDateMills);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public long getPaymentDateMills() {
		return mPaymentDateMills;
	}
}
