/*
 * Presenter that pages categories from CategoriesSource and also learns which category types are
 * allowed. While those types are unknown, each page request is combined with a request for them.
 * The types are stored as a side effect, and the categories pass through unchanged. After that,
 * requests skip the extra call. Getting and setting the object type are delegated to the source.
 */
package com.britetro.visual.objects.pager.discount.category;

import com.britetro.discount.CategoryType;
import com.britetro.qrolikobject.CompanyObject;
import com.britetro.simpleobject.Category;
import com.britetro.utility.classes.PageObject;
import com.britetro.visual.objects.pager.PagerDecorator;
import com.britetro.visual.objects.pager.PagerPresenter;

import java.util.List;

import rx.Observable;
import rx.functions.Func2;

public class CategoriesPresenter extends PagerPresenter<Category, PagerDecorator<Category>>
{
    /**
     * Stays null until the combined stream first emits.
     */
    private List<CategoryType> mAllowedObjectsTypes;   //will be received in "getPageObjectObservable"

    public CategoriesPresenter()
    {
        super(new CategoriesSource());
    }

    public void setObjectType(@CompanyObject.ObjectType int objectType)
    {
        getDataSource().setObjectType(objectType);
    }

    @CompanyObject.ObjectType
    public int getObjectType()
    {
        return getDataSource().getObjectType();
    }

    @Override
    public Observable<PageObject<Category>> getPageObjectObservable(int page, int pageSize)
    {
        Observable<PageObject<Category>> categoriesObs;
        categoriesObs = super.getPageObjectObservable(page, pageSize);

        Observable<List<CategoryType>> allowedTypesObs = null;
        // Fetches the types only while they are unknown, which avoids repeating the request on
        // later pages.
        if (mAllowedObjectsTypes == null)
            allowedTypesObs = getDataSource().getAllowedObjectsTypesObs();

        if (allowedTypesObs != null) {
            // combineLatest emits only once both streams have emitted, so categories are held back
            // until the types arrive. Each later emission overwrites the stored types with the
            // latest list.
            categoriesObs = Observable.combineLatest(categoriesObs, allowedTypesObs,
                    new Func2<PageObject<Category>, List<CategoryType>, PageObject<Category>>()
                    {
                        @Override
                        public PageObject<Category> call(
                                PageObject<Category> categories,
                                List<CategoryType> categoryTypes)
                        {
                            mAllowedObjectsTypes = categoryTypes;
                            return categories;
                        }
                    });
        }
        return categoriesObs;
    }

    @Override
    protected CategoriesSource getDataSource()
    {
        return (CategoriesSource) super.getDataSource();
    }

    public List<CategoryType> getAllowedObjectsTypes()
    {
        return mAllowedObjectsTypes;
    }
}
