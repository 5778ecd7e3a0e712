/*
 * Builds pager sources that supply pages of UserObject lists for a typed list, one keyed by a
 * loyalty program history id and one by a company id. Both are Parcelable: they write their
 * AbstractTypedPagerSource base state first, then their own long field, and read them back in that
 * order. The history source wraps the event service's whole list as a single page. The bonus
 * source picks one of three object service requests based on the object type and the company id.
 */
package com.britetro.app.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.britetro.app.BritetroApplication;
import com.britetro.qrolikobject.CompanyObject;
import com.britetro.qrolikobject.ObjectService;
import com.britetro.qrolikobject.UserObject;
import com.britetro.utility.classes.PageObject;
import com.britetro.visual.objects.pager.bonus.AbstractTypedPagerSource;
import com.britetro.visual.objects.pager.bonus.TypedPagerSource;
import com.britetro.visual.objects.pager.bonus.UserObjectsPagerSource;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

class BritetroUserObjectPagerSource implements UserObjectsPagerSource {
    @Override
    public TypedPagerSource typedFromHistoryId(@CompanyObject.ObjectType int initType, long historyId) {
        return new LoyaltyProgramPagerSource(initType, historyId);
    }

    @Override
    public TypedPagerSource typedWithCompanyId(long companyId) {
        return new BonusPagerSource(companyId);
    }

    private static class LoyaltyProgramPagerSource extends AbstractTypedPagerSource implements Parcelable {
        private long mHistoryId;

        public LoyaltyProgramPagerSource(@CompanyObject.ObjectType int initType, long historyId) {
            super(initType);
            mHistoryId = historyId;
        }

        /**
         * page, pageSize and searchQuery are not passed on. The event service returns the full
         * list for the history id and the current type, and PageObject.singlePage returns it as
         * the only page.
         */
        @Override
        public Observable<PageObject<UserObject>> getPageObjectObservable(int page, int pageSize, String searchQuery) {
            return BritetroApplication.getInstance().getAppComponent().eventService()
                    .getLoyaltyProgramUserObjects(mHistoryId, getObjectType())
                    .map(new Func1<List<UserObject>, PageObject<UserObject>>() {
                        @Override
                        public PageObject<UserObject> call(List<UserObject> userObjects) {
                            return PageObject.singlePage(userObjects);
                        }
                    });
        }

        /**
         * Base state is read before the history id, matching the order in writeToParcel.
         */
        protected LoyaltyProgramPagerSource(Parcel in) {
            super(in);
            mHistoryId = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeLong(mHistoryId);
        }

        public static final Creator<LoyaltyProgramPagerSource> CREATOR = new Creator<LoyaltyProgramPagerSource>() {
            @Override
            public LoyaltyProgramPagerSource createFromParcel(Parcel in) {
                return new LoyaltyProgramPagerSource(in);
            }

            @Override
            public LoyaltyProgramPagerSource[] newArray(int size) {
                return new LoyaltyProgramPagerSource[size];
            }
        };
    }

    private static class BonusPagerSource extends AbstractTypedPagerSource implements Parcelable {
        /**
         * Never written to the parcel; both constructors fetch it from the app component, so a
         * restored source has a service again.
         */
        private transient ObjectService mObjectService;
        private long mCompanyId;

        public BonusPagerSource(long companyId) {
            mCompanyId = companyId;
            mObjectService = BritetroApplication.getInstance().getAppComponent().objectService();
        }

        @Override
        public Observable<PageObject<UserObject>> getPageObjectObservable(int page, int pageSize, String searchQuery) {
            final Observable<PageObject<UserObject>> observable;
            // Integer.MIN_VALUE as the object type selects the archive list
            if (getObjectType() == Integer.MIN_VALUE) {
                observable = mObjectService
                        .getArchiveUserBonuses(page, pageSize, searchQuery);
            } else if (mCompanyId > 0) {
                observable = mObjectService.getCompanyUserBonuses(page, pageSize, mCompanyId);
            } else {
                // Reached when the company id is zero or negative, e.g. a source built with 0; the
                // request is filtered by object type and search query.
                observable = mObjectService.getUserBonuses(page, pageSize, getObjectType(), searchQuery);
            }
            return observable;
        }

        /**
         * Reads the company id after the base state, in the order writeToParcel writes them.
         */
        protected BonusPagerSource(Parcel in) {
            super(in);
            mCompanyId = in.readLong();
            mObjectService = BritetroApplication.getInstance().getAppComponent().objectService();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeLong(mCompanyId);
        }

        public static final Creator<BonusPagerSource> CREATOR = new Creator<BonusPagerSource>() {
            @Override
            public BonusPagerSource createFromParcel(Parcel in) {
                return new BonusPagerSource(in);
            }

            @Override
            public BonusPagerSource[] newArray(int size) {
                return new BonusPagerSource[size];
            }
        };
    }


}
