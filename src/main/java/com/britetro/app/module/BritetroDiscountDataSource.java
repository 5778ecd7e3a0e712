/*
 * Supplies a parcelable source that loads a discount by id. The id is held by the ObjectDataSource
 * base and survives parceling through the base constructor. Each objectObservable call requests
 * the discount info for it from the application's discount service.
 */
package com.britetro.app.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.britetro.app.BritetroApplication;
import com.britetro.discount.Discount;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.objectinfo.discount.DiscountDataSource;

import rx.Observable;

class BritetroDiscountDataSource implements DiscountDataSource {
    @Override
    public ObjectDataSource<Discount> fromDiscountId(long discountId) {
        return new ObjectIdDataSource(discountId);
    }

    private static class ObjectIdDataSource extends ObjectDataSource<Discount> implements Parcelable {
        /**
         * The argument becomes the base object id that objectObservable later reads through
         * getObjectId().
         */
        ObjectIdDataSource(long eventId) {
            super(eventId);
        }

        @Override
        public Observable<Discount> objectObservable() {
            // The service is fetched from the application component on each call, so the source
            // stores nothing but the id.
            return BritetroApplication.getInstance().getAppComponent().discountService()
                    .getDiscountInfo(getObjectId());
        }

        /**
         * Rebuilds the source from a Parcel using only the base fields, since this class adds
         * none.
         */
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
        }
    }
}
