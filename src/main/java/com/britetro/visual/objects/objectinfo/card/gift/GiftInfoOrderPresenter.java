/*
 * Presents a gift's company-object details and forwards ordering to an inner GiftOrderPresenter
 * built from the application's object service. Order results go to the decorator attached through
 * attachOrderDecorator, separately from the details decorator handled by the parent.
 */
package com.britetro.visual.objects.objectinfo.card.gift;

import com.britetro.app.BritetroApplication;
import com.britetro.qrolikobject.Gift;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.objectinfo.CompanyObjectDecorator;
import com.britetro.visual.objects.objectinfo.CompanyObjectPresenter;

public class GiftInfoOrderPresenter extends CompanyObjectPresenter<Gift, CompanyObjectDecorator<Gift>> implements IGiftOrderPresenter {
    /**
     * Built during field initialisation, so the application instance and its component must exist
     * before this presenter is constructed.
     */
    private GiftOrderPresenter<GiftOrderDecorator> mOrderPresenter = new GiftOrderPresenter<>(BritetroApplication.getInstance().getAppComponent().objectService());

    public GiftInfoOrderPresenter(ObjectDataSource<Gift> source) {
        super(source);
    }

    public void attachOrderDecorator(GiftOrderDecorator decorator) {
        mOrderPresenter.attachDecorator(decorator);
    }

    @Override public CompanyObjectDecorator<Gift> getDecorator() {
        mOrderPresenter.getDecorator();
        return super.getDecorator();
    }

    @Override public void detachDecorator() {
        // Detaching the inner presenter first also cancels any order request still running.
        mOrderPresenter.detachDecorator();
        super.detachDecorator();
    }

    @Override public void orderGift(Gift gift) {
        mOrderPresenter.orderGift(gift);
    }
}
