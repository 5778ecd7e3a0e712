/*
 * Loads a discount card's gifts for a PartnerGiftsDecorator view, combining the card company's own
 * gifts with other companies' gifts and caching the result. setCardId must come before loadGifts,
 * since the id is read when the requests are built. The subscriber reports progress, errors and
 * the list to the attached decorator, and detachDecorator unsubscribes the running load before
 * detaching.
 */
package com.britetro.visual.objects.objectinfo.card.gift;

import com.britetro.qrolikobject.Gift;
import com.britetro.qrolikobject.ObjectService;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func2;

public class PartnerGiftsPresenter extends GiftOrderPresenter<PartnerGiftsDecorator>{
    private long mCardId;
    private Subscription mGiftsSub;

    /**
     * Set on the first emitted list; once set, loadGifts replays it without new requests.
     */
    private List<Gift> mGifts;

    @Inject
    public PartnerGiftsPresenter(ObjectService objectService) {
        super(objectService);
    }

    public void loadGifts(){
        Observable<ArrayList<Gift>> otherGiftsObs = mObjectService.getOtherCompanyMultiCardGifts(mCardId);
        Observable<ArrayList<Gift>> gifts = mObjectService.getCompanyMultiCardGifts(mCardId);

        // combineLatest waits for both sources to emit, then appends other companies' gifts to the
        // company's own list, so own gifts come first; e.g. 2 own and 3 others give 5, with own
        // gifts at positions 0 and 1.
        mGiftsSub = (mGifts == null ? Observable.combineLatest(gifts, otherGiftsObs, new Func2<ArrayList<Gift>, ArrayList<Gift>, List<Gift>>() {
            @Override
            public List<Gift> call(ArrayList<Gift> gifts, ArrayList<Gift> otherGifts) {
                gifts.addAll(otherGifts);
                return gifts;
            }
        }) : Observable.just(mGifts))
                .subscribe(new GiftsSubscriber());
    }

    public List<Gift> getGifts() {
        return mGifts;
    }

    public void setCardId(long cardId) {
        mCardId = cardId;
    }

    @Override
    public void detachDecorator() {
        if (mGiftsSub != null)
            mGiftsSub.unsubscribe();
        super.detachDecorator();
    }

    private class GiftsSubscriber extends Subscriber<List<Gift>>{

        @Override
        public void onStart() {
            // Runs at subscribe time before any item, so the progress state shows first, even for
            // a replay of the cached list.
            getDecorator().showGiftsLoadingProgress();
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            getDecorator().showGiftsLoadingError(e.getLocalizedMessage());
        }

        @Override
        public void onNext(List<Gift> gifts) {
            mGifts = gifts;
            getDecorator().showGifts(gifts);
        }
    }
}
