/*
 * Loads one object from an ObjectDataSource on the IO scheduler and delivers it on the main thread
 * to the attached decorator. Subscribing shows progress, each non-null item is cached and shown,
 * and completion or error ends the load. Only one load subscription is kept; starting another or
 * detaching cancels the previous one. Once an object is cached, a plain load replays it and a
 * reload fetches from the data source again.
 */
package com.britetro.visual.objects.objectinfo;

import com.britetro.visual.objects.base.BasePresenter;
import com.britetro.visual.objects.base.ObjectDataSource;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ObjectPresenter<O, T extends ObjectDecorator<O>> extends BasePresenter<T> {

    private Subscription mObjectSub;
    private O mObject;
    private ObjectDataSource<O> mDataSource;

    public ObjectPresenter(ObjectDataSource<O> objectDataSource) {
        this.mDataSource = objectDataSource;
    }

    public O getObject() {
        return mObject;
    }

    public void loadObjectInfo() {
        loadObjectInfoInt(false);
    }

    public void reloadObjectInfo() {
        loadObjectInfoInt(true);
    }

    private void loadObjectInfoInt(boolean reload) {
        // Cancelling the earlier load keeps a late result from it from reaching the decorator.
        if (mObjectSub != null) {
            mObjectSub.unsubscribe();
        }
        mObjectSub = objectInfoObservable(reload).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<O>() {
            @Override
            public void onStart() {
                getDecorator().showObjectLoadingProgress();
            }

            @Override
            public void onCompleted() {
                getDecorator().showObjectLoadingComplete();
            }

            @Override
            public void onError(Throwable e) {
                getDecorator().showObjectLoadingError(e.getLocalizedMessage());
            }

            @Override
            public void onNext(O object) {
                // A null item is stored but not shown, so getObject then returns null.
                mObject = object;
                T decorator = getDecorator();

                if (object != null) {
                    decorator.showObject(object);
                }
            }
        });
    }

    public void setObjectId (long objectId) {
        getDataSource().setObjectId(objectId);
    }

    protected Observable<O> objectInfoObservable(boolean reload) {
        // For example, with an object cached and reload false, the cached object is emitted again
        // and the data source is not queried.
        return mObject == null || reload ? getDataSource().objectObservable() : Observable.just(mObject);
    }

    public ObjectDataSource<O> getDataSource() {
        return mDataSource;
    }

    @Override
    public void detachDecorator() {
        // Cancelled before the decorator is detached so no callback reaches a detached decorator.
        if (mObjectSub != null) {
            mObjectSub.unsubscribe();
        }
        super.detachDecorator();
    }
}
