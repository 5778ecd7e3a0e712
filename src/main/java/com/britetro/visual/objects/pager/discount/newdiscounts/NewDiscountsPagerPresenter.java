/*
 * Pages discounts from the discount service, filtered by an optional category, the user's location
 * and a city area that is resolved once. The presenter's setters write into the private
 * DataSource, and DataSource reads that state on every page request. On a page load made while no
 * categories are held, the categories request is combined with the page. The fetched categories,
 * with an added all-categories entry, go to the decorator. markDiscount flips a discount's
 * favorite flag through the service, and MarkSubscriber reports progress, success or error. Only
 * one such request runs at a time, and detaching the decorator cancels it.
 */
package com.britetro.visual.objects.pager.discount.newdiscounts;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.britetro.app.BritetroApplication;
import com.britetro.discount.Discount;
import com.britetro.discount.DiscountService;
import com.britetro.location.UserLocationManager;
import com.britetro.simpleobject.Category;
import com.britetro.simpleobject.place.City;
import com.britetro.simpleobject.place.Location;
import com.britetro.utility.classes.PageObject;
import com.britetro.visual.objects.pager.PagerPresenter;
import com.britetro.visual.objects.pager.PagerSource;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class NewDiscountsPagerPresenter extends PagerPresenter<Discount, DiscountsPagerDecorator> {

    /**
     * Set by the first setUserLocationIfNot call and never cleared, so later calls cannot replace
     * the stored location.
     */
    private boolean mIsUserLocationSet = false;
    /**
     * Null until a combined page and categories result arrives. It then holds the fetched list
     * with the all-categories entry at index 0, and its non-null value stops further category
     * requests.
     */
    private List<Category> mCategories;
    /**
     * Raised in MarkSubscriber.onStart and lowered on completion, on error or on detach.
     * markDiscount ignores calls while it is true.
     */
    private boolean mIsMarkInProgress = false;
    private Subscription mMarkSub;

    public NewDiscountsPagerPresenter() {
        super(new DataSource());
    }

    /**
     * Only the first call stores the location, null included. DataSource reads the value on every
     * page request.
     */
    public NewDiscountsPagerPresenter setUserLocationIfNot(@Nullable Location userLocation) {
        if (!mIsUserLocationSet) {
            mIsUserLocationSet = true;
            getDataSource().mUserLocation = userLocation;
        }

        return this;
    }

    @Override
    public void detachDecorator() {
        // After unsubscribing, neither onCompleted nor onError will run, so the flag is reset here
        // instead.
        if (mMarkSub != null) {
            mMarkSub.unsubscribe();
            mIsMarkInProgress = false;
        }

        super.detachDecorator();
    }

    public List<Category> getCategories() {
        return mCategories;
    }

    public boolean isUserLocationSet() {
        return mIsUserLocationSet;
    }

    /**
     * Changes only the filter used by later page requests and does not reload pages itself.
     */
    public NewDiscountsPagerPresenter setCategory(Category category) {
        getDataSource().mCategory = category;
        return this;
    }

    public boolean isMarkInProgress() {
        return mIsMarkInProgress;
    }

    public void markDiscount(Discount discount) {
        if (!mIsMarkInProgress) {
            Observable<Boolean> markObs;
            DiscountService discountService =
                    BritetroApplication.getInstance().getAppComponent().discountService();

            if (discount.isFavorite()) {
                markObs = discountService.removeDiscountFromFavorite(discount.getId());
            } else {
                markObs = discountService.addDiscountToFavorite(discount.getId());
            }

            // The target state is the inverse of the current flag, captured now. Subscribing calls
            // onStart first, so the in-progress flag is set before this method returns.
            mMarkSub = markObs.subscribe(new MarkSubscriber(discount, !discount.isFavorite()));
        }
    }

    @Nullable
    public Category getSelectedCategory() {
        return getDataSource().mCategory;
    }

    @Override
    public Observable<PageObject<Discount>> getPageObjectObservable(int page, int pageSize) {
        // Turns the page index into an item offset. Page 0 starts at 0, and any later page starts
        // after the items already loaded. For example, 40 loaded items give a start of 40 whatever
        // the page number.
        Observable<PageObject<Discount>> pageObs = super.getPageObjectObservable(
                page > 0 ? getPageObject().getObjects().size() : 0, pageSize);

        // combineLatest waits for both sources, so the page is delivered only once the categories
        // arrive. A failing categories request fails the page too.
        if (mCategories == null) {
            pageObs = Observable.combineLatest(pageObs, getCategoriesObs(),
                    new Func2<PageObject<Discount>, List<Category>, PageObject<Discount>>() {
                @Override
                public PageObject<Discount> call(PageObject<Discount> discountPageObject, List<Category> categories) {
                    mCategories = new ArrayList<>(categories);
                    String allCatName = getDecorator().getAllCategoriesName();
                    int discountCount = 0;
                    for (Category category : categories) {
                        discountCount += category.getObjectsCount();
                    }

                    // The all-categories entry uses id 0 and the summed counts. Categories
                    // counting 3 and 5 give an entry of 8.
                    mCategories.add(0, new Category(0L, allCatName, discountCount));
                    getDecorator().showCategories(mCategories);

                    return discountPageObject;
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }

        return pageObs;
    }

    private Observable<List<Category>> getCategoriesObs() {
        DiscountService discountService =
                BritetroApplication.getInstance().getAppComponent().discountService();

        // Categories are scoped to the same city area as the discount pages.
        return discountService.getDiscountsCategories(-1, getDataSource().locationCity().getLocationArea());
    }

    @Override
    protected DataSource getDataSource() {
        return (DataSource) super.getDataSource();
    }

    private static class DataSource implements PagerSource<Discount> {

        private DiscountService mDiscountService = BritetroApplication.getInstance().getAppComponent()
                .discountService();
        private Location mUserLocation;
        private Category mCategory;

        private City mLocationCity;
        private UserLocationManager mLocationManager;

        public DataSource() {
            mLocationManager = BritetroApplication.getInstance().getAppComponent()
                    .locationManager();
        }

        @Override
        public Observable<PageObject<Discount>> getPageObjectObservable(int pageStart, int pageSize, String search) {
            // Reads the current category and user location, so presenter setters affect the next
            // page loaded.
            return mDiscountService.getDiscounts(pageStart, pageSize, mCategory, search,
                    locationCity().getLocationArea(), mUserLocation);
        }

        /**
         * Fetched from the location manager on first use and then cached for the life of this
         * source, so a later city change is not picked up here.
         */
        private @NonNull City locationCity(){
            if (mLocationCity == null){
                mLocationCity = mLocationManager.getLocationCity();
            }

            return mLocationCity;
        }
    }

    /**
     * Reports a favorite toggle to the decorator. It applies the new state to the discount only
     * when the service emits a value.
     */
    private class MarkSubscriber extends Subscriber<Boolean> {

        private Discount mDiscount;
        private boolean mIsFavorite;

        public MarkSubscriber(Discount discount, boolean isFavorite) {
            mDiscount = discount;
            mIsFavorite = isFavorite;
        }

        @Override
        public void onStart() {
            mIsMarkInProgress = true;
            getDecorator().showMarkProgress(mDiscount);
        }

        @Override
        public void onCompleted() {
            mIsMarkInProgress = false;
            getDecorator().showMarkSuccess(mDiscount);
        }

        @Override
        public void onError(Throwable e) {
            mIsMarkInProgress = false;
            getDecorator().showMarkError(mDiscount, e.getLocalizedMessage());
        }

        @Override
        public void onNext(Boolean aBoolean) {
            // The emitted value itself is ignored. Any emission sets the state computed when the
            // request started.
            mDiscount.setIsFavorite(mIsFavorite);
        }
    }
}
