/*
 * Runs one gift order at a time through ObjectService and reports its stages to the attached
 * decorator. Starting a new order or detaching unsubscribes the previous request first, so only
 * the latest request calls back.
 */
package com.britetro.visual.objects.objectinfo.card.gift;

import com.britetro.qrolikobject.Gift;
import com.britetro.qrolikobject.ObjectService;
import com.britetro.visual.objects.base.BasePresenter;

import rx.Subscriber;
import rx.Subscription;

public class GiftOrderPresenter<T extends GiftOrderDecorator> extends BasePresenter<T> implements IGiftOrderPresenter {
    protected ObjectService mObjectService;
    /**
     * Subscription of the latest order, kept so that it can be cancelled.
     */
    private Subscription mOrderSub;

    public GiftOrderPresenter(ObjectService objectService) {
        mObjectService = objectService;
    }

    @Override public void detachDecorator() {
        unsubscribe();
        super.detachDecorator();
    }

    @Override public void orderGift(Gift gift) {
        // Cancels an earlier order that is still running before starting the next one.
        unsubscribe();
        mOrderSub = mObjectService.orderGift(gift.getId()).subscribe(new Subscriber<Integer>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Shows the exception's localised message as it is; that message may be null.
                getDecorator().showOrderError(e.getLocalizedMessage());
            }

            @Override
            public void onNext(Integer newBalance) {
                // Each emitted value is treated as the balance after the order.
                getDecorator().showOrderSuccess(newBalance);
            }

            // onStart runs when subscribe is called, before any value arrives, so progress is
            // shown first.
            @Override public void onStart() {
                getDecorator().showOrderProgress();
            }
        });
    }

    /**
     * Unsubscribing a subscription that has already finished has no effect, so this can be called
     * repeatedly.
     */
    private void unsubscribe() {
        if (mOrderSub != null) {
            mOrderSub.unsubscribe();
        }
    }
}
