/*
 * Provides parcelable sources that load a company by id, optionally joined with its contact. The
 * one-argument factory delegates with the contact flag off. The flag is stored in the source and
 * written to the parcel as one byte after the base fields. The Parcel constructor reads it back in
 * that order. When the flag is set, objectObservable combines the company-info and company-contact
 * streams from the company service. Each contact is attached to the company before it is emitted.
 */
package com.britetro.app.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.britetro.app.BritetroApplication;
import com.britetro.company.CompanyService;
import com.britetro.simpleobject.Company;
import com.britetro.simpleobject.place.Contact;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.objectinfo.company.CompanyDataSource;

import rx.Observable;
import rx.functions.Func2;

class BritetroCompanyDataSource implements CompanyDataSource {
    @Override
    public ObjectDataSource<Company> fromCompanyId(long companyId) {
        // Same as passing false, so only the company-info request is made.
        return fromCompanyId(companyId, false);
    }

    @Override
    public ObjectDataSource<Company> fromCompanyId(long companyId, boolean withContact) {
        return new ObjectIdDataSource(companyId, withContact);
    }

    private static class ObjectIdDataSource extends ObjectDataSource<Company> implements Parcelable {
        /**
         * Decides in objectObservable whether the contact request is made; it is parceled so a
         * restored source fetches the same data.
         */
        private boolean mWithContact;

        ObjectIdDataSource(long companyId) {
            this(companyId, false);
        }

        ObjectIdDataSource(long companyId, boolean withContact) {
            super(companyId);
            mWithContact = withContact;
        }

        @Override
        public Observable<Company> objectObservable() {
            CompanyService companyService = BritetroApplication.getInstance().getAppComponent().companyService();

            Observable<Company> companyObs = companyService.getCompanyInfo(getObjectId());
            if (mWithContact) {
                // combineLatest emits only once both streams have emitted, then again whenever
                // either emits. The combiner mutates the latest company with setContact and
                // returns that same instance, so each emission carries the newest contact.
                companyObs = Observable.combineLatest(companyObs, companyService.getCompanyContact(getObjectId()),
                        new Func2<Company, Contact, Company>() {
                            @Override
                            public Company call(Company company, Contact contact) {
                                company.setContact(contact);
                                return company;
                            }
                        });
            }
            return companyObs;
        }

        public static final Creator<ObjectIdDataSource> CREATOR = new Creator<ObjectIdDataSource>() {
            @Override
            public ObjectIdDataSource createFromParcel(Parcel in) {
                return new ObjectIdDataSource(in);
            }

            @Override
            public ObjectIdDataSource[] newArray(int size) {
                return new ObjectIdDataSource[size];
            }
        };

        protected ObjectIdDataSource(Parcel in) {
            super(in);
            // Any non-zero byte reads as true, matching the 1 or 0 that writeToParcel writes.
            mWithContact = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // Written after the base fields so the Parcel constructor can read it right after
            // super(in).
            dest.writeByte((byte) (mWithContact ? 1 : 0));
        }
    }
}
