/*
 * Supplies pages of partner cards, address balloons and categories from the company service. All
 * three requests are driven by one mutable PartnerFilter. The presenter reads that filter through
 * getFilter and changes it in place, so each request uses whatever the filter holds at that
 * moment.
 */
package com.britetro.visual.objects.pager.card;

import com.britetro.app.BritetroApplication;
import com.britetro.company.CompanyService;
import com.britetro.company.PartnerFilter;
import com.britetro.location.UserLocationManager;
import com.britetro.qrolikobject.card.UserCard;
import com.britetro.simpleobject.Category;
import com.britetro.simpleobject.place.Balloon;
import com.britetro.simpleobject.place.City;
import com.britetro.simpleobject.place.LocationArea;
import com.britetro.utility.classes.PageObject;
import com.britetro.utility.classes.filter.DistanceFilter;
import com.britetro.visual.objects.pager.PagerSource;

import java.util.List;

import rx.Observable;

public class CardPagerSource implements PagerSource<UserCard> {

    /**
     * Starts with distance type All and the city's area as set in the constructor; later loads
     * overwrite its center and area.
     */
    private PartnerFilter mFilter = new PartnerFilter();
    private CompanyService mCompanyService;
    UserLocationManager mLocationManager;

    public CardPagerSource() {
        mCompanyService = BritetroApplication.getInstance().getAppComponent().companyService();
        mLocationManager = BritetroApplication.getInstance().getAppComponent().locationManager();
        City city = mLocationManager.getLocationCity();
        LocationArea locationArea = city.getLocationArea();

        mFilter.setDistanceType(DistanceFilter.DistanceType.All.ordinal());
        mFilter.setLocationArea(locationArea.getLeftBottom(), locationArea.getRightTop());
    }

    /**
     * Replaces the filter object itself, so later requests use the new instance and earlier
     * references to the old one stop affecting them.
     */
    public void setFilter(PartnerFilter queryFilter) {
        mFilter = queryFilter;
    }

    public PartnerFilter getFilter() {
        return mFilter;
    }

    @Override
    public Observable<PageObject<UserCard>> getPageObjectObservable(int page, int pageSize, String query) {
        return mCompanyService.getPartners(page, pageSize, mFilter);
    }

    public Observable<List<Balloon>> getAddressesListObservable() {
        // Addresses are limited to the filter's area together with its category, card type and
        // query, so they track the same filter as the pages.
        LocationArea locationArea = mFilter.getLocationArea().getLocationArea();
        return mCompanyService.getAddressesList(mFilter.getCategory(), mFilter.getCardType(), mFilter.getQuery(), locationArea);
    }

    public Observable<List<Category>> getCategoriesObservable() {
        // Categories are requested for the filter's current location area.
        return mCompanyService.getCategoryList(mFilter.getLocationArea());
    }
}
