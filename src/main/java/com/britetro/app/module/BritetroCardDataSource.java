/*
 * Turns a company card id into a parcelable source for a user card. The id is kept by the
 * ObjectDataSource base. Each objectObservable call asks the company service, reached through the
 * application singleton, for partner info with that id.
 */
package com.britetro.app.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.britetro.app.BritetroApplication;
import com.britetro.qrolikobject.card.UserCard;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.objectinfo.card.CardDataSource;

import rx.Observable;

class BritetroCardDataSource implements CardDataSource {
    @Override
    public ObjectDataSource<UserCard> userCardFromCompanyCardId(long cardId) {
        return new UserCardDataSource(cardId);
    }

    /**
     * Has no fields of its own, so the base Parcel constructor and the inherited parceling cover
     * its whole state.
     */
    private static class UserCardDataSource extends ObjectDataSource<UserCard> implements Parcelable {
        public UserCardDataSource(long objectId) {
            super(objectId);
        }

        @Override
        public Observable<UserCard> objectObservable() {
            // The component is looked up on each call rather than stored, so the source holds no
            // service reference and stays parcelable.
            return BritetroApplication.getInstance().getAppComponent().companyService().getPartnerInfo(getObjectId());
        }

        /**
         * Lets Android rebuild the source from a Parcel, reading back only the base fields.
         */
        public static final Creator<UserCardDataSource> CREATOR = new Creator<UserCardDataSource>() {
            @Override
            public UserCardDataSource createFromParcel(Parcel in) {
                return new UserCardDataSource(in);
            }

            @Override
            public UserCardDataSource[] newArray(int size) {
                return new UserCardDataSource[size];
            }
        };

        protected UserCardDataSource(Parcel in) {
            super(in);
        }
    }
}
