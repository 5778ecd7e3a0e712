/*
 * Contributes fragments to an integer-keyed Dagger map, one entry per widget type key. Keys 1, 2,
 * 3, 4 and 18 build a CompanyWidgetFragment, pairing the shared widget source with the decorator
 * bound under the same key. Key 8 builds a UserCardFragment instead, feeding it a parcelable
 * source that turns the widget into a user card through the card data source. Every fragment
 * receives the same title given to the module.
 */
package com.britetro.visual.objects.pager.discount.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import com.britetro.app.BritetroApplication;
import com.britetro.discount.Discount;
import com.britetro.qrolikobject.CompanyObject;
import com.britetro.qrolikobject.card.Card;
import com.britetro.qrolikobject.card.UserCard;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.objectinfo.UserObjectDataSource;
import com.britetro.visual.objects.objectinfo.card.UserCardFragment;
import com.britetro.visual.objects.objectinfo.decorator.CompanyWidgetSmallDecorator;
import com.britetro.visual.objects.objectinfo.discount.widget.CompanyWidgetFragment;

import dagger.Provides;
import dagger.multibindings.IntKey;
import dagger.multibindings.IntoMap;

import java.util.Map;

import javax.inject.Provider;

import rx.Observable;
import rx.functions.Func1;

@dagger.Module
public class CompanyWidgetFragmentsModule {
    /**
     * The title placed in the starter arguments of every fragment this module builds.
     */
    private String mTitle;

    public CompanyWidgetFragmentsModule(String title) {
        mTitle = title;
    }

    @Provides
    @IntoMap
    @IntKey(1)
    public Fragment provideCouponWidgetFragment(Context context,
                                         ObjectDataSource<Discount.CompanyObjectWidget<CompanyObject>> dataSource,
                                         Map<Integer, Provider<CompanyWidgetSmallDecorator<CompanyObject>>> decoratorMap) {

        return instantiate(1, context, decoratorMap, dataSource);
    }

    @Provides
    @IntoMap
    @IntKey(2)
    public Fragment provideGoodWidgetFragment(Context context,
                                       ObjectDataSource<Discount.CompanyObjectWidget<CompanyObject>> dataSource,
                                       Map<Integer, Provider<CompanyWidgetSmallDecorator<CompanyObject>>> decoratorMap) {

        return instantiate(2, context, decoratorMap, dataSource);
    }

    @Provides
    @IntoMap
    @IntKey(3)
    public Fragment provideCertificateWidgetFragment(Context context,
                                              ObjectDataSource<Discount.CompanyObjectWidget<CompanyObject>> dataSource,
                                              Map<Integer, Provider<CompanyWidgetSmallDecorator<CompanyObject>>> decoratorMap) {

        return instantiate(3, context, decoratorMap, dataSource);
    }

    @Provides
    @IntoMap
    @IntKey(4)
    public Fragment provideGiftWidgetFragment(Context context,
                                       ObjectDataSource<Discount.CompanyObjectWidget<CompanyObject>> dataSource,
                                       Map<Integer, Provider<CompanyWidgetSmallDecorator<CompanyObject>>> decoratorMap) {

        return instantiate(4, context, decoratorMap, dataSource);
    }

    @Provides
    @IntoMap
    @IntKey(18)
    public Fragment provideSubscriptionWidgetFragment(Context context,
                                               ObjectDataSource<Discount.CompanyObjectWidget<CompanyObject>> dataSource,
                                               Map<Integer, Provider<CompanyWidgetSmallDecorator<CompanyObject>>> decoratorMap) {

        return instantiate(18, context, decoratorMap, dataSource);
    }

    @Provides
    @IntoMap
    @IntKey(8)
    public Fragment provideCardWidgetFragment(Context context,
                                       ObjectDataSource<Discount.CompanyObjectWidget<CompanyObject>> dataSource) {

        // This entry takes no decorator map. The widget source is wrapped so that the card
        // fragment loads a user card rather than the widget itself.
        Bundle args = UserCardFragment.createStarterArgs(mTitle,
                new UserCardFromWidgetDataSource(dataSource), null);

        return Fragment.instantiate(context, UserCardFragment.class.getCanonicalName(), args);
    }

    /**
     * type must be a key of decoratorMap. Otherwise the lookup returns null and the following
     * get() throws a NullPointerException. Each call takes a fresh decorator from its Provider.
     */
    private Fragment instantiate(@CompanyObject.ObjectType int type, Context context,
                                 Map<Integer, Provider<CompanyWidgetSmallDecorator<CompanyObject>>> decoratorMap,
                                 ObjectDataSource<Discount.CompanyObjectWidget<CompanyObject>> dataSource) {

        CompanyWidgetSmallDecorator<CompanyObject> decoratorGroup = decoratorMap.get(type).get();
        Bundle args = CompanyWidgetFragment.createStarterArgs(mTitle, dataSource, decoratorGroup);

        return Fragment.instantiate(context, CompanyWidgetFragment.class.getCanonicalName(), args);
    }

    private static class UserCardFromWidgetDataSource extends UserObjectDataSource<UserCard, Card>
            implements Parcelable {
        private ObjectDataSource<Discount.CompanyObjectWidget<CompanyObject>> mWidgetSource;

        public UserCardFromWidgetDataSource(ObjectDataSource<Discount.CompanyObjectWidget<CompanyObject>> dataSource) {
            mWidgetSource = dataSource;
        }

        @Override
        public Observable<UserCard> objectObservable() {
            return mWidgetSource.objectObservable()
                    .flatMap(new Func1<Discount.CompanyObjectWidget<CompanyObject>, Observable<UserCard>>() {
                        @Override
                        public Observable<UserCard> call(Discount.CompanyObjectWidget<CompanyObject> widget) {

                            return BritetroApplication.getInstance().getAppComponent().cardDataSource()
                                    .userCardFromCompanyCardId(widget.getObject().getId())
                                    .objectObservable();
                        }
                    });
        }

        /**
         * Reads in the same order that writeToParcel writes: superclass state first, then the
         * widget source.
         */
        protected UserCardFromWidgetDataSource(Parcel in) {
            super(in);
            mWidgetSource = in.readParcelable(ObjectDataSource.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // The parameter type is ObjectDataSource, so the wrapped source is written as a nested
            // Parcelable and rebuilt by its own creator.
            dest.writeParcelable(mWidgetSource, flags);
        }

        /**
         * Android uses this creator to rebuild the source from a Parcel, for example when fragment
         * arguments are restored.
         */
        public static final Creator<UserCardFromWidgetDataSource> CREATOR = new Creator<UserCardFromWidgetDataSource>() {
            @Override
            public UserCardFromWidgetDataSource createFromParcel(Parcel in) {
                return new UserCardFromWidgetDataSource(in);
            }

            @Override
            public UserCardFromWidgetDataSource[] newArray(int size) {
                return new UserCardFromWidgetDataSource[size];
            }
        };
    }
}
