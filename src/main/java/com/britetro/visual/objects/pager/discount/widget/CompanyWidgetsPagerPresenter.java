/*
 * Drives the paged widget list from a PagerSource and defines NetworkDataSource, a parcelable
 * source that loads widget pages from DiscountService for one object type and subcategory. Only
 * the type and the subcategory are written to a parcel. The service is looked up again from the
 * application component each time an instance is built, whether new or read from a parcel.
 */
package com.britetro.visual.objects.pager.discount.widget;

import android.os.Parcel;
import android.os.Parcelable;

import com.britetro.app.BritetroApplication;
import com.britetro.discount.Discount;
import com.britetro.discount.DiscountService;
import com.britetro.qrolikobject.CompanyObject;
import com.britetro.simpleobject.Category;
import com.britetro.utility.classes.PageObject;
import com.britetro.visual.objects.pager.PagerDecorator;
import com.britetro.visual.objects.pager.PagerPresenter;
import com.britetro.visual.objects.pager.PagerSource;

import rx.Observable;

public class CompanyWidgetsPagerPresenter extends PagerPresenter<Discount.CompanyObjectWidget<CompanyObject>,
        PagerDecorator<Discount.CompanyObjectWidget<CompanyObject>>> {

    /**
     * All paging goes through the given source; this class adds nothing on top of PagerPresenter.
     */
    public CompanyWidgetsPagerPresenter(PagerSource<Discount.CompanyObjectWidget<CompanyObject>> dataSource) {
        super(dataSource);
    }

    public static class NetworkDataSource implements PagerSource<Discount.CompanyObjectWidget>, Parcelable {

        @CompanyObject.ObjectType
        private int mObjectType;
        private Category mSubCategory;
        private DiscountService mDiscountService;

        public NetworkDataSource(@CompanyObject.ObjectType int objectType, Category subCategory) {
            init(objectType, subCategory);
        }

        /**
         * Both constructors share this method, so an instance restored from a parcel gets its
         * service the same way as a new one.
         */
        private void init(@CompanyObject.ObjectType int objectType, Category subCategory){
            mSubCategory = subCategory;
            mObjectType = objectType;
            mDiscountService = BritetroApplication.getInstance().getAppComponent().discountService();
        }

        /**
         * Reads the fields in the order writeToParcel writes them, the int type first and then the
         * subcategory. Changing one order without the other breaks restoring.
         */
        protected NetworkDataSource(Parcel in) {
            int objectType = in.readInt();
            init(objectType, in.<Category>readParcelable(Category.class.getClassLoader()));
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(mObjectType);
            dest.writeParcelable(mSubCategory, flags);
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are set.
            return 0;
        }

        public static final Creator<NetworkDataSource> CREATOR = new Creator<NetworkDataSource>() {
            @Override
            public NetworkDataSource createFromParcel(Parcel in) {
                return new NetworkDataSource(in);
            }

            @Override
            public NetworkDataSource[] newArray(int size) {
                return new NetworkDataSource[size];
            }
        };

        @Override
        public Observable<PageObject<Discount.CompanyObjectWidget>>
        getPageObjectObservable(int page, int pageSize, String query) {
            // page and pageSize are passed straight to the service, but query is not used, so
            // results depend only on the stored type and subcategory.
            return mDiscountService.getDiscountWidgets(page, pageSize, mObjectType, mSubCategory);
        }

    }

}
