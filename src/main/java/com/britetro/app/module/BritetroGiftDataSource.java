/*
 * Builds gift sources in four ways: from a user gift in memory, from a check code, from a company
 * gift id, and from a user gift id. The memory path checks the company object's type before
 * casting. The company-gift path yields a Gift, while the other three yield a UserGift. The lookup
 * sources are parcelable and call the application's object service from objectObservable. Only the
 * check-code source rejects empty input, throwing IllegalArgumentException, and it adds its string
 * to the parcel after the base fields.
 */
package com.britetro.app.module;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.britetro.app.BritetroApplication;
import com.britetro.qrolikobject.CompanyObject;
import com.britetro.qrolikobject.Gift;
import com.britetro.qrolikobject.UserGift;
import com.britetro.qrolikobject.UserObject;
import com.britetro.visual.objects.base.MemoryObjectDataSource;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.objectinfo.gift.GiftDataSource;

import rx.Observable;

class BritetroGiftDataSource extends GiftDataSource {

    @Override
    public ObjectDataSource<UserGift> userGiftFromMemory(UserObject object) {
        // The type check precedes the cast, so a non-gift object fails with its type in the
        // message; a null object or company object raises NullPointerException.
        checkObject(object.getCompanyObject());
        return MemoryObjectDataSource.fromUserObject((UserGift) object);
    }

    @Override
    public ObjectDataSource<UserGift> fromCheckCode(@NonNull String giftCheckCode) {
        // @NonNull is only an annotation; the CheckCodeSource constructor is what rejects null or
        // empty codes at run time.
        return new CheckCodeSource(giftCheckCode);
    }

    @Override
    public ObjectDataSource<Gift> companyGiftFromId(long giftId) {
        // Unlike the other factories this one yields the company's Gift, fetched with getGiftInfo,
        // not a user-owned UserGift.
        return new CompanyGiftDataSource(giftId);
    }

    @Override
    public ObjectDataSource<UserGift> fromUserGiftId(long objectId) {
        return new UserObjectIdDataSource(objectId);
    }

    // type 4 is a gift
    private void checkObject(CompanyObject object){
        // Any type other than OBJECT_TYPE_GIFT is rejected, with the value shown in the
        // IllegalStateException message.
        if (object.getType() != CompanyObject.OBJECT_TYPE_GIFT){
            throw new IllegalStateException("this object is not gift, but : " + object.getType());
        }
    }

    private static class CheckCodeSource extends ObjectDataSource<UserGift> implements Parcelable {
        CheckCodeSource(String checkCode) {
            // TextUtils.isEmpty is true for both null and "", so either input throws here before
            // any source exists.
            if (TextUtils.isEmpty(checkCode))
                throw new IllegalArgumentException("check code can't be empty");
            mCheckCode = checkCode;
        }

        /**
         * Set by both constructors; the Parcel constructor assigns it after super(in), so it is
         * not final.
         */
        String mCheckCode;

        @Override
        public Observable<UserGift> objectObservable() {
            return BritetroApplication.getInstance().getAppComponent().objectService()
                    .getUserGift(mCheckCode);
        }

        public static final Creator<CheckCodeSource> CREATOR = new Creator<CheckCodeSource>() {
            @Override
            public CheckCodeSource createFromParcel(Parcel in) {
                return new CheckCodeSource(in);
            }

            @Override
            public CheckCodeSource[] newArray(int size) {
                return new CheckCodeSource[size];
            }
        };

        /**
         * Restoring skips the emptiness check and trusts the string that writeToParcel wrote.
         */
        protected CheckCodeSource(Parcel in) {
            super(in);
            mCheckCode = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // Written after the base fields; the Parcel constructor reads it back in this same
            // order.
            dest.writeString(mCheckCode);
        }
    }

    private static class CompanyGiftDataSource extends ObjectDataSource<Gift> implements Parcelable {
        CompanyGiftDataSource(long giftId) {
            super(giftId);
        }

        @Override
        public Observable<Gift> objectObservable() {
            // The stored id is a company gift id passed to getGiftInfo, not a user gift id.
            return BritetroApplication.getInstance().getAppComponent().objectService()
                    .getGiftInfo(getObjectId());
        }

        public static final Creator<CompanyGiftDataSource> CREATOR = new Creator<CompanyGiftDataSource>() {
            @Override
            public CompanyGiftDataSource createFromParcel(Parcel in) {
                return new CompanyGiftDataSource(in);
            }

            @Override
            public CompanyGiftDataSource[] newArray(int size) {
                return new CompanyGiftDataSource[size];
            }
        };

        protected CompanyGiftDataSource(Parcel in) {
            super(in);
        }
    }

    private static class UserObjectIdDataSource extends ObjectDataSource<UserGift> implements Parcelable {
        UserObjectIdDataSource(long objectId) {
            super(objectId);
        }

        @Override
        public Observable<UserGift> objectObservable() {
            // Passes 4 as the object type, the value the comment above checkObject gives for
            // gifts, with the stored id.
            return BritetroApplication.getInstance().getAppComponent().objectService()
                    .getUserObjectInfo(4, getObjectId());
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
