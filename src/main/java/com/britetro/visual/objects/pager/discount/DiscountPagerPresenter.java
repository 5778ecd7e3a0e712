/*
 * Supplies paged discounts to the pager base class through a private data source. That data source
 * queries the discount service by category, search prefix and the user's current city area.
 * setCategory stores the category inside the data source, returning the presenter for chaining.
 * The page override replaces every page number above zero with the count of discounts already
 * loaded.
 */
package com.britetro.visual.objects.pager.discount;

import com.britetro.app.BritetroApplication;
import com.britetro.discount.Discount;
import com.britetro.discount.DiscountService;
import com.britetro.location.UserLocationManager;
import com.britetro.simpleobject.Category;
import com.britetro.utility.classes.PageObject;
import com.britetro.visual.objects.pager.PagerDecorator;
import com.britetro.visual.objects.pager.PagerPresenter;
import com.britetro.visual.objects.pager.PagerSource;

import rx.Observable;

public class DiscountPagerPresenter extends PagerPresenter<Discount, PagerDecorator<Discount>> {

    public DiscountPagerPresenter() {
        super(new DataSource());
    }

    public DiscountPagerPresenter setCategory(Category category) {
        getDataSource().mCategory = category;
        return this;
    }

    @Override
    public Observable<PageObject<Discount>> getPageObjectObservable(int page, int pageSize) {
        // For example, page 0 requests from 0, while with 20 discounts loaded both page 1 and page
        // 2 request from 20. The next load therefore continues right after what is already shown.
        return super.getPageObjectObservable(page > 0 ? getPageObject().getObjects().size() : 0, pageSize);
    }

    @Override
    protected DataSource getDataSource() {
        // The cast holds because the constructor passes a DataSource to the base class.
        return (DataSource) super.getDataSource();
    }

    private static class DataSource implements PagerSource<Discount> {

        private Category mCategory;
        private DiscountService mDiscountService;
        private UserLocationManager mLocationManager;

        public DataSource() {
            // Both services are taken from the application singleton once, when the presenter is
            // built.
            mDiscountService = BritetroApplication.getInstance().getAppComponent().discountService();
            mLocationManager = BritetroApplication.getInstance().getAppComponent().locationManager();
        }

        @Override
        public Observable<PageObject<Discount>> getPageObjectObservable(int offset, int pageSize, String prefix) {
            // The city area is read on every request, so a city change affects the next page
            // loaded; the last service argument is always null.
            return mDiscountService.getDiscounts(offset, pageSize,
                    mCategory, prefix, mLocationManager.getLocationCity().getLocationArea(),
                    null);
        }
    }
}
