/*
 * Builds coupon sources three ways: wrapping a loaded user object after a type check, looking up
 * by check code, or looking up by user coupon id. The lookup sources are parcelable
 * ObjectDataSource subclasses whose objectObservable calls the application's object service at the
 * time it is invoked. The check-code source parcels its string after the base fields. The id
 * source keeps only the base id. A memory object whose company object is not a coupon type raises
 * IllegalStateException before the cast.
 */
package com.britetro.app.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.britetro.app.BritetroApplication;
import com.britetro.qrolikobject.CompanyObject;
import com.britetro.qrolikobject.UserCoupon;
import com.britetro.qrolikobject.UserObject;
import com.britetro.visual.objects.base.MemoryObjectDataSource;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.objectinfo.coupon.CouponDataSource;

import rx.Observable;

class BritetroCouponDataSource extends CouponDataSource {
    @Override
    public ObjectDataSource<UserCoupon> userCouponFromMemory(UserObject object) {
        // Checking first reports a wrong type with its value; a null object or company object
        // raises NullPointerException instead.
        checkObject(object.getCompanyObject());
        return MemoryObjectDataSource.fromUserObject((UserCoupon) object);
    }

    @Override
    public ObjectDataSource<UserCoupon> fromCheckCode(String couponCheckCode) {
        return new CheckDataSource(couponCheckCode);
    }

    @Override
    public ObjectDataSource<UserCoupon> fromUserCouponId(long objectId) {
        return new UserObjectIdDataSource(objectId);
    }

    // type 1 is a coupon
    private void checkObject(CompanyObject object){
        // Passes only when the type equals OBJECT_TYPE_COUPON; any other value appears in the
        // IllegalStateException message.
        if (object.getType() != CompanyObject.OBJECT_TYPE_COUPON){
            throw new IllegalStateException("this object is not coupon, but : " + object.getType());
        }
    }

    private static class CheckDataSource extends ObjectDataSource<UserCoupon> implements Parcelable {
        /**
         * Assigned after super(in) when restoring from a Parcel, so it cannot be final; the public
         * constructor accepts null or empty codes without checking.
         */
        String mCheckCode;

        /**
         * Relies on the base no-argument constructor; only the check code drives the lookup.
         */
        CheckDataSource(String checkCode) {
            mCheckCode = checkCode;
        }

        @Override
        public Observable<UserCoupon> objectObservable() {
            return BritetroApplication.getInstance().getAppComponent().objectService()
                    .getUserCoupon(mCheckCode);
        }

        public static final Creator<CheckDataSource> CREATOR = new Creator<CheckDataSource>() {
            @Override
            public CheckDataSource createFromParcel(Parcel in) {
                return new CheckDataSource(in);
            }

            @Override
            public CheckDataSource[] newArray(int size) {
                return new CheckDataSource[size];
            }
        };

        protected CheckDataSource(Parcel in) {
            super(in);
            // Must stay in step with writeToParcel: base fields first, then this string.
            mCheckCode = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(mCheckCode);
        }
    }

    private static class UserObjectIdDataSource extends ObjectDataSource<UserCoupon> implements Parcelable {
        UserObjectIdDataSource(long objectId) {
            super(objectId);
        }

        @Override
        public Observable<UserCoupon> objectObservable() {
            // Passes 1 as the object type, the value the comment above checkObject gives for
            // coupons, with the stored id.
            return BritetroApplication.getInstance().getAppComponent().objectService()
                    .getUserObjectInfo(1, getObjectId());
        }

        public static final Creator<UserObjectIdDataSource> CREATOR = new Creator<UserObjectIdDataSource>() {
            @Override
            public UserObjectIdDataSource createFromParcel(Parcel in) {
                return new UserObjectIdDataSource(in);
            }

            @Override
            public UserObjectIdDataSource[] newArray(int size) {
                return new UserObjectIdDataSource[size];
            }
        };

        protected UserObjectIdDataSource(Parcel in) {
            super(in);
        }
    }
}
