/*
 * Presents paged user cards and adds two extras on top of the generic pager: a category list and a
 * per-card distance to the user. On the first page request it combines the page stream with the
 * category stream to fill the category list. Before each load it centers the shared filter on the
 * user's last location, or on the city if there is none, and bounds the filter to the city. Once a
 * location fix exists, it starts a one-time background job that turns address balloons into
 * nearest distances and then asks the decorator to refresh its labels on the main thread.
 */
package com.britetro.visual.objects.pager.card;

import com.britetro.app.BritetroApplication;
import com.britetro.company.PartnerFilter;
import com.britetro.location.UserLocationManager;
import com.britetro.qrolikobject.card.UserCard;
import com.britetro.simpleobject.Category;
import com.britetro.simpleobject.place.Balloon;
import com.britetro.simpleobject.place.City;
import com.britetro.simpleobject.place.Location;
import com.britetro.utility.classes.PageObject;
import com.britetro.visual.objects.pager.PagerPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class CardPagerPresenter extends PagerPresenter<UserCard, CardPagerDecorator> {

    /**
     * Maps card id to the distance in meters to that card's nearest address, rounded to an int;
     * stays null until the first computation delivers a result.
     */
    private HashMap<Long, Integer> mDistances;
    /**
     * Category list with a synthetic entry of id 0 placed first; null until the first combined
     * page has been emitted.
     */
    private List<Category> mCategories;
    /**
     * Handle of the running distance job, kept so it can be cancelled before a restart and on
     * detach.
     */
    private Subscription mComputeDistancesSubscriber;

    private UserLocationManager mLocationManager;

    public CardPagerPresenter() {
        super(new CardPagerSource());
        mLocationManager = BritetroApplication.getInstance().getAppComponent().locationManager();
    }

    /**
     * Wraps the base page stream only while categories are still unknown; combineLatest waits
     * until both the page and the category list have emitted, then passes the page through
     * unchanged. Once mCategories is set, later calls return the base stream as is.
     */
    @Override
    public Observable<PageObject<UserCard>> getPageObjectObservable(int page, int selectedPageSize) {
        Observable<PageObject<UserCard>> res = super.getPageObjectObservable(page, selectedPageSize);
        if (mCategories == null) {
            res = Observable.combineLatest(res, getDataSource().getCategoriesObservable(), new Func2<PageObject<UserCard>, List<Category>, PageObject<UserCard>>() {
                @Override
                public PageObject<UserCard> call(PageObject<UserCard> partnerPageObject, List<Category> categories) {
                    // A fresh list is built on every combined emission, so a re-emitted category
                    // list replaces the previous one instead of adding to it.
                    mCategories = new ArrayList<>();
                    mCategories.add(new Category(0, "Все категории", 1, null));
                    mCategories.addAll(categories);
                    return partnerPageObject;
                }
            });
        }

        return res;
    }

    @Override
    protected void loadObjects(Observable<PageObject<UserCard>> pageObs, boolean isReload, boolean useCache) {
        // The filter is updated before super.loadObjects and loadAddressesIfNeeded so that both
        // the page request and the address request read the new center and city bounds.
        Location currentLocation = mLocationManager.getLastLocation();
        PartnerFilter partnerFilter = getDataSource().getFilter();
        City locCity = mLocationManager.getLocationCity();

        partnerFilter.setAreaLocationCenter(currentLocation == null ? new Location(locCity.longitude, locCity.latitude) : currentLocation);
        partnerFilter.setLocationArea(locCity.getLeftBottomCorner(), locCity.getRightTopCorner());

        loadAddressesIfNeeded();
        super.loadObjects(pageObs, isReload, useCache);
    }

    public PartnerFilter getFilter() {
        return getDataSource().getFilter();
    }

    /**
     * Returns an empty map instead of null, so callers can query it before the first computation
     * finishes.
     */
    public Map<Long, Integer> getDistances() {
        return mDistances == null ? Collections.<Long, Integer>emptyMap() : mDistances;
    }

    public List<Category> getCategories() {
        return mCategories == null ? Collections.<Category>emptyList() : mCategories;
    }

    @Override
    protected CardPagerSource getDataSource() {
        return (CardPagerSource) super.getDataSource();
    }

    /**
     * Cancels the distance job first, so a late onNext cannot call getDecorator after the view is
     * gone.
     */
    @Override
    public void detachDecorator() {
        if (mComputeDistancesSubscriber != null) {
            mComputeDistancesSubscriber.unsubscribe();
        }
        super.detachDecorator();
    }

    /**
     * Runs only when distances have not been computed yet and a location is known. Without a fix,
     * mDistances stays null and the next loadObjects tries again. After one successful result,
     * later loads skip the work.
     */
    private void loadAddressesIfNeeded() {
        Location currentLocation = mLocationManager.getLastLocation();
        if (mDistances == null && currentLocation != null) {
            if (mComputeDistancesSubscriber != null) {
                mComputeDistancesSubscriber.unsubscribe();
            }

            // The address list is mapped to distances on the io scheduler, and the result is
            // delivered on the main thread, where the decorator may touch views.
            mComputeDistancesSubscriber = getDataSource().getAddressesListObservable()
                    .observeOn(Schedulers.io())
                    .map(new DistancesMap(currentLocation))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DistancesSubscriber());
        }
    }

    /**
     * Groups balloons by id and keeps the smallest distance per id. Example: two balloons with id
     * 7 at 1200.4 m and 350.6 m give the entry 7 → 351.
     */
    private class DistancesMap implements Func1<List<Balloon>, HashMap<Long, Integer>> {
        Location mCurrentLocation;

        public DistancesMap(Location currentLocation) {
            mCurrentLocation = currentLocation;
        }

        @Override
        public HashMap<Long, Integer> call(List<Balloon> addresses) {
            HashMap<Long, Integer> computingDistances = new HashMap<Long, Integer>();
            HashMap<Long, ArrayList<Float>> allDistances = new HashMap<Long, ArrayList<Float>>();

            Location userLocation = mCurrentLocation;
            // A single one-slot array is reused for every balloon; distanceBetween writes the
            // distance in meters into results[0].
            float[] results = new float[1];

            for (Balloon balloon : addresses) {
                long cardId = balloon.getId();
                // A list is created the first time an id is seen and a value is always added right
                // after, so each list holds at least one distance when Collections.min runs below.
                if (allDistances.get(cardId) == null) {
                    allDistances.put(cardId, new ArrayList<Float>());
                }

                Location location = balloon.getLocation();
                android.location.Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                        userLocation.getLatitude(), userLocation.getLongitude(), results);
                allDistances.get(cardId).add(results[0]);
            }

            for (long companyId : allDistances.keySet()) {
                // Math.round on a float returns an int, which matches the map's value type.
                computingDistances.put(companyId, Math.round(Collections.min(allDistances.get(companyId))));
            }

            return computingDistances;
        }
    }

    /**
     * Only onNext acts: it stores the map and asks the decorator to redraw its distance labels.
     */
    private class DistancesSubscriber extends Subscriber<HashMap<Long, Integer>> {

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onNext(HashMap<Long, Integer> distances) {
            CardPagerPresenter.this.mDistances = distances;
            CardPagerPresenter.this.getDecorator().updateDistanceLabels();
        }
    }
}
