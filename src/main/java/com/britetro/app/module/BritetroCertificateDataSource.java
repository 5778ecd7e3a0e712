/*
 * Builds certificate sources in three ways: from a user object already in memory, from a check
 * code, or from a user certificate id. The memory path checks the company object's type before
 * casting and wraps the object with MemoryObjectDataSource. The two lookup sources are parcelable
 * ObjectDataSource subclasses. Their objectObservable goes to the application's object service.
 * The check-code source appends its string to the parcel after the base fields. The id source
 * keeps only the id held by the base.
 */
package com.britetro.app.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.britetro.app.BritetroApplication;
import com.britetro.qrolikobject.CompanyObject;
import com.britetro.qrolikobject.UserCertificate;
import com.britetro.qrolikobject.UserObject;
import com.britetro.visual.objects.base.MemoryObjectDataSource;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.objectinfo.certificate.CertificateDataSource;

import rx.Observable;

class BritetroCertificateDataSource extends CertificateDataSource {
    @Override
    public ObjectDataSource<UserCertificate> userCertificateFromMemory(UserObject object) {
        // The type check runs before the cast, so a non-certificate object fails with its actual
        // type in the message; a null object or null company object raises NullPointerException
        // here.
        checkObject(object.getCompanyObject());
        return MemoryObjectDataSource.fromUserObject((UserCertificate) object);
    }

    @Override
    public ObjectDataSource<UserCertificate> fromCheckCode(String certificateCheckCode) {
        return new CheckCodeDataSource(certificateCheckCode);
    }

    @Override
    public ObjectDataSource<UserCertificate> fromUserCertificateId(long objectId) {
        return new UserObjectIdDataSource(objectId);
    }

    // type 3 is a certificate
    private void checkObject(CompanyObject object){
        // Only an exact match with OBJECT_TYPE_CERTIFICATE passes; any other value is reported in
        // the IllegalStateException message.
        if (object.getType() != CompanyObject.OBJECT_TYPE_CERTIFICATE){
            throw new IllegalStateException("this object is not certificate, but : " + object.getType());
        }
    }

    private static class CheckCodeDataSource extends ObjectDataSource<UserCertificate> implements Parcelable {
        /**
         * Not final, because the Parcel constructor assigns it after super(in); the public
         * constructor does not check it, so it may be null or empty.
         */
        String mCheckCode;

        /**
         * Uses the base no-argument constructor, so the lookup below depends only on the check
         * code, not on the base object id.
         */
        CheckCodeDataSource(String checkCode) {
            mCheckCode = checkCode;
        }

        @Override
        public Observable<UserCertificate> objectObservable() {
            return BritetroApplication.getInstance().getAppComponent().objectService()
                    .getUserCertificate(mCheckCode);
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

        protected CheckCodeDataSource(Parcel in) {
            super(in);
            // Read after the base fields, in the same order writeToParcel writes them; reordering
            // either side would misread the parcel.
            mCheckCode = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(mCheckCode);
        }
    }

    private static class UserObjectIdDataSource extends ObjectDataSource<UserCertificate> implements Parcelable {
        UserObjectIdDataSource(long objectId) {
            super(objectId);
        }

        @Override
        public Observable<UserCertificate> objectObservable() {
            // Passes 3 as the object type, the value the comment above checkObject gives for
            // certificates, together with the stored id.
            return BritetroApplication.getInstance().getAppComponent().objectService()
                    .getUserObjectInfo(3, getObjectId());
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
