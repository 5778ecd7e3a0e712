package com.britetro.visual.objects.pager.discount.category;

import com.britetro.app.BritetroApplication;
import com.britetro.discount.CategoryType;
import com.britetro.discount.DiscountService;
import com.britetro.location.UserLocationManager;
import com.britetro.qrolikobject.CompanyObject;
import com.britetro.simpleobject.Category;
import com.britetro.simpleobject.place.LocationArea;
import com.britetro.utility.classes.PageObject;
import com.britetro.visual.objects.pager.PagerSource;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Loads discount categories for the user's current city area through DiscountService, filtered by
 * the held object type, and fetches the allowed category types for the same area. Each response
 * comes back as one page.
 */
public class CategoriesSource implements PagerSource<Category>
{
    @CompanyObject.ObjectType
    private int mObjectType = CompanyObject.OBJECT_TYPE_DISCOUNT;

    private DiscountService mDiscountService;
    private UserLocationManager mLocationManager;

    public CategoriesSource()
    {
        // Both services come from the application component when the source is built.
        mDiscountService = BritetroApplication.getInstance().getAppComponent().discountService();
        mLocationManager = BritetroApplication.getInstance().getAppComponent().locationManager();
    }

    public Observable<List<CategoryType>> getAllowedObjectsTypesObs()
    {
        return mDiscountService.getAllowedObjectsTypes(locationArea());
    }

    @Override
    public Observable<PageObject<Category>> getPageObjectObservable(int page, int pageSize,
            String query)
    {
        // page, pageSize and query are not used. Each call asks for the full category list of the
        // current type.
        Observable<List<Category>> categoriesObs =
                mDiscountService.getDiscountsCategories(mObjectType, locationArea());

        return categoriesObs.map(new Func1<List<Category>, PageObject<Category>>()
        {
            @Override
            public PageObject<Category> call(List<Category> categories)
            {
                // Wraps the whole list as a single page.
                return PageObject.singlePage(categories);
            }
        });
    }

    public void setObjectType(int objectType) {mObjectType = objectType;}

    @CompanyObject.ObjectType
    public int getObjectType() {return mObjectType;}

    private LocationArea locationArea()
    {
        // Read on every call, so a change of city applies to the next request.
        return mLocationManager.getLocationCity().getLocationArea();
    }
}
