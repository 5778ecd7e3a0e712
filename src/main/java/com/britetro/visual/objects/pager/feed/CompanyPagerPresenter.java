/*
 * Pages companies for a decorator and toggles the user's subscription to one company at a time.
 * Before each page load, the id of the last shown company goes into the private source. The source
 * sends that id, the page size, the search text and the favorites flag to the company service. A
 * toggle picks subscribe or unsubscribe from the company's current flag and marks the id as in
 * flight until a result or error arrives. Progress, error and completion are reported to the
 * decorator, and all toggle subscriptions are held together and dropped when the decorator
 * detaches.
 */
package com.britetro.visual.objects.pager.feed;

import com.britetro.app.BritetroApplication;
import com.britetro.company.CompanyService;
import com.britetro.simpleobject.Company;
import com.britetro.utility.classes.PageObject;
import com.britetro.visual.objects.pager.PagerPresenter;
import com.britetro.visual.objects.pager.PagerSource;

import java.util.HashSet;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class CompanyPagerPresenter extends PagerPresenter<Company, CompanyPagerDecorator> {

    /**
     * Ids of companies whose subscription toggle is still running; this stops a second request for
     * the same company from starting.
     */
    private Set<Long> mExecutionCompanies = new HashSet<>();
    private CompositeSubscription mFavoriteSubscribers = new CompositeSubscription();
    /**
     * Ids that a finished toggle in this presenter reported as subscribed; an unsubscribed result
     * removes them again.
     */
    private Set<Long> mSubscribedCompanies = new HashSet<>();

    public CompanyPagerPresenter() {
        super(new CompanyPagerSource());
    }

    public boolean haveSubscribedCompany() {
        return !mSubscribedCompanies.isEmpty();
    }

    @Override
    public void detachDecorator() {
        // Cancels running toggle requests before the decorator is detached, so their callbacks no
        // longer reach it.
        mFavoriteSubscribers.unsubscribe();
        super.detachDecorator();
    }

    public void doCompanySubscription(Company company) {
        long companyId = company.getId();
        // A repeat call for an id whose request is still running is ignored; onNext or onError
        // clears the id.
        if (!mExecutionCompanies.contains(companyId)) {
            mExecutionCompanies.add(companyId);
            FavoriteSubscriber subscriber = new FavoriteSubscriber(company);
            // A company the user is already subscribed to gets an unsubscribe request; any other
            // company gets a subscribe request.
            Observable<Company.Subscription> observable = company.isUserSubscribed() ?
                    getDataSource().getUnsubscribeFromCompanyObservable(companyId) :
                    getDataSource().getSubscribeOnCompany(companyId);
            mFavoriteSubscribers.add(observable.subscribe(subscriber));
        }
    }

    public void setOnlyFavorites(boolean favorites) {
        getDataSource().setOnlyFavorites(favorites);
    }

    @Override
    public Observable<PageObject<Company>> getPageObjectObservable(int pageNumber, int pageCount) {
        // Paging is keyed by the last loaded object's id, not the page number, so the source must
        // receive that id before the base class asks it for the page.
        getDataSource().setLastId(getLastObjectId());
        return super.getPageObjectObservable(pageNumber, pageCount);
    }

    @Override
    protected CompanyPagerSource getDataSource() {
        return (CompanyPagerSource) super.getDataSource();
    }

    /**
     * Receives the subscription result for one company and keeps the presenter's two id sets in
     * step with it.
     */
    private class FavoriteSubscriber extends Subscriber<Company.Subscription> {

        private Company mCompany;

        public FavoriteSubscriber(Company company) {
            super();
            mCompany = company;
        }

        @Override
        public void onStart() {
            getDecorator().showCompanySubscriptionProgress(mCompany);
        }

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            // Releasing the id lets the user retry the same company after a failure.
            mExecutionCompanies.remove(mCompany.getId());
            getDecorator().showCompanySubscriptionError(mCompany);
        }

        @Override
        public void onNext(Company.Subscription s) {
            long companyId = mCompany.getId();
            // Membership follows the returned state, not the request that was sent.
            if (s.isSubscribed()) {
                mSubscribedCompanies.add(companyId);
            } else {
                mSubscribedCompanies.remove(companyId);
            }

            mExecutionCompanies.remove(companyId);
            getDecorator().showCompanySubscriptionComplete(mCompany, s);
        }
    }

    /**
     * Links the pager to the company service and holds the favorites filter and last id sent with
     * each page request.
     */
    private static class CompanyPagerSource implements PagerSource<Company> {
        private CompanyService mCompanyService;
        private boolean mOnlyFavorites;
        private long mLastId;

        public CompanyPagerSource() {
            super();
            mCompanyService = BritetroApplication.getInstance().getAppComponent().companyService();
        }

        public CompanyPagerSource setOnlyFavorites(boolean onlyFavorites) {
            mOnlyFavorites = onlyFavorites;
            return this;
        }

        @Override
        public Observable<PageObject<Company>> getPageObjectObservable(int pageNumber, int pageCount, String searchString) {
            // pageNumber is not sent; mLastId, set by the presenter before each load, is passed
            // instead.
            return mCompanyService.getAllCompanies(mLastId, pageCount, searchString, mOnlyFavorites);
        }

        public Observable<Company.Subscription> getUnsubscribeFromCompanyObservable(long companyId) {
            return mCompanyService.unsubscribeFromCompany(companyId);
        }

        public Observable<Company.Subscription> getSubscribeOnCompany(long companyId) {
            return mCompanyService.subscribeOnCompany(companyId);
        }

        public void setLastId(long lastId) {
            mLastId = lastId;
        }
    }
}
