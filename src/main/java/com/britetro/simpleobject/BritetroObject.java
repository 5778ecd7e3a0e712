/*
 * Base for parcelable objects identified by a long id. Equality and hash code depend only on the
 * id, which writeToParcel writes first and the Parcel constructor reads first, so subclasses that
 * call super keep it at the front.
 */
package com.britetro.simpleobject;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class BritetroObject implements Parcelable {
	private long mId;

	public BritetroObject(long id) {
		this.mId = id;
	}

	@Override
	public boolean equals(Object object) {
		boolean isEquals = false;
		if (object != null) {
			if (this == object) {
				isEquals = true;
			} else {
				if (object instanceof BritetroObject) {
					BritetroObject britetroObject = (BritetroObject) object;
					isEquals = britetroObject.getId() == this.getId();
				}
			}
		}
		return isEquals;
	}

	@Override
	public int hashCode() {
		long id = getId();
		// Folds the high 32 bits into the low ones; id 5 gives 5.
		return (int) (id ^ (id >>> 32));
	}

	protected BritetroObject(Parcel in) {
		mId = in.readLong();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(mId);
	}

	public long getId() {
		return mId;
	}
}
