/*
 * Provides the three ways to get a UserSubscription source: wrap an object already in memory, or
 * request one by check code or by subscription id. The two requesting sources are Parcelable, so
 * they can be written to a Parcel and rebuilt through their CREATOR. Each looks up the
 * application's object service only when objectObservable is called, and a source rebuilt from a
 * parcel does the same.
 */
package com.britetro.app.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.britetro.app.BritetroApplication;
import com.britetro.qrolikobject.CompanyObject;
import com.britetro.qrolikobject.UserObject;
import com.britetro.qrolikobject.subscription.UserSubscription;
import com.britetro.visual.objects.base.MemoryObjectDataSource;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.objectinfo.subscription.SubscriptionDataSource;

import rx.Observable;

class BritetroSubscriptionDataSource extends SubscriptionDataSource {
    @Override
    public ObjectDataSource<UserSubscription> userSubscriptionFromMemory(UserObject userSubscription) {
        // Rejects a company object that is not a subscription before the cast below. The argument
        // itself must also be a UserSubscription, or the cast throws ClassCastException.
        checkObject(userSubscription.getCompanyObject());
        return MemoryObjectDataSource.fromUserObject(((UserSubscription) userSubscription));
    }

    @Override
    public ObjectDataSource<UserSubscription> fromCheckCode(String subscriptionCheckCode) {
        return new CheckCodeDataSource(subscriptionCheckCode);
    }

    @Override
    public ObjectDataSource<UserSubscription> fromUserSubscriptionId(long objectId) {
        return new UserObjectIdDataSource(objectId);
    }

    /**
     * Keyed only by a numeric id, which is passed to and read back by the ObjectDataSource base
     * constructors; the class adds no fields of its own.
     */
    private static class UserObjectIdDataSource extends ObjectDataSource<UserSubscription> implements Parcelable {
        UserObjectIdDataSource(long objectId) {
            super(objectId);
        }

        @Override
        public Observable<UserSubscription> objectObservable() {
            // The service is fetched from the application on every call rather than stored, so
            // there is nothing extra to parcel.
            return BritetroApplication.getInstance().getAppComponent().objectService().getUserObjectInfo(18, getObjectId());
        }

        protected UserObjectIdDataSource(Parcel in) {
            super(in);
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
    }

    private static class CheckCodeDataSource extends ObjectDataSource<UserSubscription> implements Parcelable {
        String mCheckCode;

        CheckCodeDataSource(String checkCode) {
            mCheckCode = checkCode;
        }

        @Override
        public Observable<UserSubscription> objectObservable() {
            return BritetroApplication.getInstance().getAppComponent().objectService().getUserSubscription(mCheckCode);
        }

        /**
         * Must read in the order writeToParcel writes, base state first and then the check code;
         * changing one side alone would misread the parcel.
         */
        protected CheckCodeDataSource(Parcel in) {
            super(in);
            mCheckCode = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(mCheckCode);
        }

        public static final Creator<CheckCodeDataSource> CREATOR = new Creator<CheckCodeDataSource>() {
            @Override
            public CheckCodeDataSource createFromParcel(Parcel in) {
                return new CheckCodeDataSource(in);
            }

            @Override
            public CheckCodeDataSource[] newArray(int size) {
                return new CheckCodeDataSource[size];
            }
        };
    }

    /**
     * Throws IllegalStateException for any company object whose type is not the subscription type,
     * and names the actual type in the message.
     */
    private void checkObject(CompanyObject companyObject) {
        if (companyObject.getType() != CompanyObject.OBJECT_TYPE_SUBSCRIPTION)
            throw new IllegalStateException("this object is not subscription, but : " + companyObject.getType());
    }

}
