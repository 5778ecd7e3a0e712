/*
 * Keeps a growing list of paged objects for a decorator and feeds it one page at a time.
 * loadInitialObjects, reloadObjects and loadNextPage each build an Observable of one PageObject,
 * mostly from the PagerSource with the current query, and pass it to loadObjects. loadObjects
 * drops any earlier subscription before subscribing an ObjectSubscriber. That subscriber merges a
 * fetched page after the objects already held and picks which decorator call shows the result.
 * appendObject and removeObject edit the held list without a reload, and detachDecorator ends any
 * pending load.
 */
package com.britetro.visual.objects.pager;

import android.support.annotation.NonNull;

import com.britetro.simpleobject.BritetroObject;
import com.britetro.utility.classes.PageObject;
import com.britetro.visual.objects.base.BasePresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public abstract class PagerPresenter<O extends BritetroObject, T extends PagerDecorator<O>> extends BasePresenter<T> {

    /**
     * Objects of all pages loaded so far, with the latest page number and counts. Null means
     * nothing is loaded, which loadInitialObjects treats as a cold start.
     */
    private PageObject<O> mTotalPageObject;
    private String mQuery;
    /**
     * Objects count of the page seen by the previous onNext. When it is zero, onNext calls
     * showFirstPage instead of showPage.
     */
    private int mPrevObjectsCount;
    /**
     * Subscription of the load in progress. Each loadObjects call replaces it, and it is cancelled
     * on detach.
     */
    private Subscription mPageSub;
    private PagerSource<O> mDataSource;

    public PagerPresenter(PagerSource<O> dataSource) {
        super();
        mDataSource = dataSource;
    }

    /**
     * Puts the object at the front of a copy of the held list and raises the total count by one.
     * When an equal object is already held, nothing changes. The old list is not modified.
     */
    protected final PageObject<O> appendObject(O object) {
        if (mTotalPageObject == null) {
            mTotalPageObject = new PageObject<O>(Collections.<O>emptyList(), true);
        } else {
            List<O> objects = mTotalPageObject.getObjects();
            int pos = objects.indexOf(object);
            if (pos < 0) {
                List<O> newObjects = new ArrayList<>(objects);
                newObjects.add(0, object);
                mTotalPageObject = new PageObject<O>(mTotalPageObject.getPage(), mTotalPageObject.getTotalCount() + 1, mTotalPageObject.getPageSize(), newObjects);
            }
        }
        return getPageObject();
    }

    /**
     * Removes the first equal object from a copy of the held list and lowers the total count by
     * one. Returns the former index, or -1 when nothing is loaded, the list is empty or the object
     * is absent.
     */
    protected final int removeObject(O object) {
        int index = -1;
        if (mTotalPageObject != null && !mTotalPageObject.getObjects().isEmpty()) {
            List<O> objects = mTotalPageObject.getObjects();
            List<O> newObjects = new ArrayList<>(objects);
            index = newObjects.indexOf(object);
            if (index >= 0) {
                newObjects.remove(index);
                mTotalPageObject = new PageObject<O>(mTotalPageObject.getPage(), mTotalPageObject.getTotalCount() - 1, mTotalPageObject.getPageSize(), newObjects);
            }
        }
        return index;
    }

    @NonNull
    public PageObject<O> getPageObject() {
        // Never returns null: before any load it falls back to PageObject.empty().
        return mTotalPageObject == null ? PageObject.<O>empty() : mTotalPageObject;
    }

    /**
     * Returns the id of the last held object, or 0 when nothing is loaded or the list is empty.
     * For example, held ids 7, 3, 12 give 12.
     */
    public long getLastObjectId() {
        List<O> objects;
        if (mTotalPageObject == null)
            objects = Collections.emptyList();
        else
            objects =mTotalPageObject.getObjects();
        return objects.isEmpty() ? 0 : objects.get(objects.size() - 1).getId();
    }

    /**
     * After this, the next onNext merges onto no previous objects, and loadInitialObjects fetches
     * page 0 again.
     */
    protected void resetState() {
        mTotalPageObject = null;
    }

    /**
     * Hook that loadInitialObjects runs before it re-shows a held list; it does nothing here.
     */
    protected void restoreState() {}

    /**
     * Uses the PageObject's own objects count, which is not read from the held list's size as
     * getLoadedObjectsCount is.
     */
    protected int getObjectsCount() {
        return mTotalPageObject == null ? 0 : mTotalPageObject.getObjectsCount();
    }

    public int getLoadedObjectsCount() {
        return getPageObject().getObjects().size();
    }

    @Override
    public void detachDecorator() {
        // Cancels the pending load first, so no subscriber callback reaches the decorator once it
        // is detached.
        unsubscribe();
        super.detachDecorator();
    }

    /**
     * With nothing held, requests page 0 at the decorator's page size. Otherwise it replays the
     * held PageObject with fromCache true, so onNext shows it without merging it into itself.
     */
    public void loadInitialObjects() {
        if (mTotalPageObject == null) {
            loadObjects(getPageObjectObservable(0, getDecorator().getPageSize()), false, false);
        } else {
            restoreState();
            loadObjects(Observable.just(mTotalPageObject), false, true);
        }
    }

    /**
     * Drops the held objects, then requests page 0 with reload true, so onStart first puts the
     * view into its reload state.
     */
    public void reloadObjects() {
        resetState();
        loadObjects(getPageObjectObservable(0, getDecorator().getPageSize()), true, false);
    }

    /**
     * Asks for the page after the one stored in mTotalPageObject, so an earlier load must have set
     * it.
     */
    public void loadNextPage() {
        loadObjects(getPageObjectObservable(mTotalPageObject.getPage() + 1, getDecorator().getPageSize()), false, false);
    }

    public Observable<PageObject<O>> getPageObjectObservable(int page, int pageSize) {
        return mDataSource.getPageObjectObservable(page, pageSize, mQuery);
    }

    /**
     * Only one load runs at a time: starting a new one unsubscribes the previous one, so a slower
     * earlier page cannot arrive after a newer one.
     */
    protected void loadObjects(Observable<PageObject<O>> pageObs, boolean reload, boolean fromCache) {
        unsubscribe();
        mPageSub = pageObs
                .subscribe(new ObjectSubscriber(reload, fromCache));
    }

    private void unsubscribe() {
        if (mPageSub != null)
            mPageSub.unsubscribe();
    }

    protected PagerSource<O> getDataSource() {
        return mDataSource;
    }

    /**
     * Stores the query that later requests pass to the data source; it does not start a load.
     * Returns this for chaining.
     */
    public PagerPresenter<O, T> setQuery(String query) {
        mQuery = query;
        return this;
    }

    public String getQuery() {
        return mQuery;
    }

    /**
     * Subscriber for one load. The flags set at construction choose the reload behaviour in
     * onStart and the merge behaviour in onNext.
     */
    private class ObjectSubscriber extends Subscriber<PageObject<O>> {

        boolean mFromCache = false;
        boolean mIsReload;

        public ObjectSubscriber(boolean reload, boolean fromCache) {
            mFromCache = fromCache;
            mIsReload = reload;
        }

        @Override
        public void onStart() {
            if (mIsReload)
                getDecorator().updateViewFoReloadState();
            getDecorator().showPageLoadingProgress();
        }

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            // Only the error's localized message reaches the decorator; the held list is left as
            // it was.
            getDecorator().showPageLoadingError(e.getLocalizedMessage());
        }

        @Override
        public void onNext(PageObject<O> pageObject) {
            // For a fetched page, mTotalPageObject is rebuilt from the new page with the
            // previously held objects inserted in front, so pages accumulate in load order.
            if (!mFromCache) {
                List<O> prevObjects = getPageObject().getObjects();
                mTotalPageObject = PageObject.valueOf(pageObject);
                mTotalPageObject.getObjects().addAll(0, prevObjects);
            }
            int pageSize = getDecorator().getPageSize();
            int prevObjectCount = mPrevObjectsCount;
            // Saved for the next onNext, where zero selects showFirstPage.
            mPrevObjectsCount = pageObject.getObjectsCount();
            int pageCount = pageObject.getObjects().size();
            // After a fetch the decorator gets only the new page's objects; on a cache replay it
            // gets the whole held list.
            List<O> objects = mFromCache ? mTotalPageObject.getObjects() : pageObject.getObjects();
            int objectsCount = getObjectsCount();
            // The page counts as last when nothing is held, when fewer objects came back than the
            // page size, or when the held count equals the reported total. With a page size of 20,
            // a page of 12 is last. A page of 20 with 40 held out of 100 goes to showPage, or to
            // showFirstPage when the previous onNext recorded 0.
            if (objectsCount == 0 ||
                    pageSize > pageCount ||
                    objectsCount == pageObject.getTotalCount()) {
                getDecorator().showLastPage(objects);
            } else {
                if (prevObjectCount == 0)
                    getDecorator().showFirstPage(objects);
                else
                    getDecorator().showPage(objects);
            }
        }

    }

}
