/*
 * Loads the category types allowed for a root category, then the sub-categories of the selected
 * type, and reports each step to an attached CategoryObjectsDecorator. Both loads share one
 * subscription field, so starting either load cancels the one in flight, and detaching does too.
 * The allowed types are cached after their first success and the full category list after its
 * first fetch; later loads reuse them instead of calling DiscountService. The fragment sets the
 * root category and selected type, attaches, calls loadAllowedTypes, and calls loadSubCategories
 * once a type is chosen.
 */
package com.britetro.visual.objects.objectinfo.discount;

import com.britetro.R;
import com.britetro.app.BritetroApplication;
import com.britetro.discount.CategoryType;
import com.britetro.discount.DiscountService;
import com.britetro.location.UserLocationManager;
import com.britetro.simpleobject.Category;
import com.britetro.simpleobject.place.LocationArea;
import com.britetro.visual.objects.base.BasePresenter;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;

public class CategoryObjectsPresenter extends BasePresenter<CategoryObjectsDecorator> {

    private Category mRootCategory;

    /**
     * Full category list from the first fetch; once set, getSubCategoriesObs returns it whatever
     * type is selected.
     */
    private List<Category> mCategories;

    private List<CategoryType> mAllowedTypes;

    private CategoryType mSelectedType;

    private DiscountService mDiscountService = BritetroApplication.getInstance().getAppComponent().discountService();

    private UserLocationManager mLocationManager = BritetroApplication.getInstance().getAppComponent().locationManager();

    /**
     * One handle for whichever load is running; see unsubscribeCategory.
     */
    private Subscription mCategorySubscription;

    public void loadAllowedTypes() {
        unsubscribeCategory();

        mCategorySubscription = getAllowedTypesObs()
                .flatMap(new Func1<List<CategoryType>, Observable<List<CategoryType>>>() {
                    @Override
                    public Observable<List<CategoryType>> call(List<CategoryType> categoryTypes) {
                        Observable<List<CategoryType>> observable;

                        // The preselected type must be among the allowed ones. For allowed [A, B,
                        // C] and selected D, indexOf gives -1 and the stream fails with a message
                        // naming D, which onError shows.
                        if(categoryTypes.indexOf(mSelectedType) == -1) {
                            String errorMessage = BritetroApplication
                                    .getInstance()
                                    .getString(R.string.discount_type_is_empty_error);
                            observable = Observable
                                    .error(new CategoryTypeNotFoundException(String.format(errorMessage, mSelectedType.getTypeName())));
                        } else {
                            observable = Observable.just(categoryTypes);
                        }
                        return observable;
                    }
                })
                .subscribe(new Subscriber<List<CategoryType>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // onStart runs on subscribe, before any result, so progress shows first; a
                        // decorator must already be attached.
                        getDecorator().showCategoriesLoadingProgress();
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        getDecorator().showCategoriesLoadingError(e.getLocalizedMessage());
                    }

                    @Override
                    public void onNext(List<CategoryType> categoryTypes) {
                        // Cached so later calls to loadAllowedTypes skip the service.
                        mAllowedTypes = categoryTypes;
                        getDecorator().showAllowedTypes(mAllowedTypes);
                    }
                });
    }

    public void loadSubCategories() {
        unsubscribeCategory();

        mCategorySubscription = getSubCategoriesObs()
                .map(new Func1<List<Category>, List<Category>>() {
                    @Override
                    public List<Category> call(List<Category> categories) {
                        mCategories = categories;
                        // The root category is found by equality in the full list, and its
                        // sub-categories are what the view shows; if it is absent, the exception
                        // reaches onError and its message is shown.
                        int pos = categories.indexOf(mRootCategory);

                        if (pos < 0) {
                            throw new IllegalStateException("category not found");
                        }

                        return categories.get(pos).getSubCategories();
                    }
                })
                .subscribe(new Subscriber<List<Category>>() {
                    @Override
                    public void onStart() {
                        getDecorator().showCategoriesLoadingProgress();
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        getDecorator().showCategoriesLoadingError(e.getLocalizedMessage());
                    }

                    @Override
                    public void onNext(List<Category> subCategories) {
                        getDecorator().showSubCategories(subCategories);
                    }
                });
    }

    @Override
    public void detachDecorator() {
        unsubscribeCategory();
        super.detachDecorator();
    }

    private void unsubscribeCategory() {
        if(mCategorySubscription != null) {
            // Cancels the previous load; RxJava ignores a second unsubscribe on the same
            // subscription.
            mCategorySubscription.unsubscribe();
        }
    }

    public Category getRootCategory() {
        return mRootCategory;
    }

    public void setRootCategory(Category rootCategory) {
        mRootCategory = rootCategory;
    }

    public List<CategoryType> getAllowedTypes() {
        return mAllowedTypes;
    }

    public CategoryType getSelectedType() {
        return mSelectedType;
    }

    public void setSelectedType(CategoryType selectedType) {
        this.mSelectedType = selectedType;
    }

    private LocationArea locationArea() {
        // Both service calls are limited to the area of the user's current city.
        return mLocationManager.getLocationCity().getLocationArea();
    }

    private Observable<List<Category>> getSubCategoriesObs() {
        int objectType = mSelectedType.getObjectType();
        return mCategories == null ? mDiscountService.getDiscountsCategories(objectType, locationArea())
                : Observable.just(mCategories);
    }

    private Observable<List<CategoryType>> getAllowedTypesObs() {

        return mAllowedTypes == null ? mDiscountService.getAllowedObjectsTypes(mRootCategory, locationArea())
                : Observable.just(mAllowedTypes);
    }

}
