package com.britetro.visual.objects.cashier;

import android.os.Parcelable;

import com.britetro.qrolikobject.ObjectService;
import com.britetro.visual.objects.base.BasePresenter;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

/**
 * Runs one asynchronous action and routes its outcome to the attached decorator. doAction cancels
 * any earlier run and subscribes to the Observable a subclass supplies. The inner subscriber turns
 * start, each emitted result and an error into the decorator's progress, success and error calls.
 * The object set through actionObject travels with each result, and detaching the decorator
 * cancels the running subscription first.
 */
public abstract class CheckActionPresenter<T extends CheckActionDecorator<O,V>, V extends Parcelable, O extends Parcelable>
        extends BasePresenter<T> {

    private Subscription mUseSub;
    private ObjectService mObjectService;
    private O mActionObject;

    public CheckActionPresenter(ObjectService objectService) {
        mObjectService = objectService;
    }

    public final void doAction(){
        // Cancelling before resubscribing keeps at most one run feeding the decorator.
        unsubscribe();
        mUseSub = actionObservable().subscribe(new UseSubscriber());
    }

    public final O getActionObject(){
        return mActionObject;
    }

    public CheckActionPresenter<T,V,O> actionObject(O actionObject){
        mActionObject = actionObject;
        return this;
    }

    @Override
    public void detachDecorator() {
        unsubscribe();
        super.detachDecorator();
    }

    private void unsubscribe(){
        if (mUseSub != null){
            mUseSub.unsubscribe();
        }
    }

    protected ObjectService getObjectService(){
        return mObjectService;
    }

    public abstract Observable<V> actionObservable();

    private class UseSubscriber extends Subscriber<V>{

        @Override
        public void onStart() {
            getDecorator().showActionProgress();
        }

        /**
         * Completion has no effect; the progress bar is hidden through onNext or onError only.
         */
        @Override
        public void onCompleted() {}

        @Override
        public void onError(Throwable e) {
            getDecorator().showActionError(e.getLocalizedMessage());
        }

        @Override
        public void onNext(V result) {
            getDecorator().showActionSuccess(mActionObject, result);
        }
    }

}
