/*
 * Buys a gift and issues it, in one call, to the card code given at construction. actionObject
 * copies the gift's company id and gift id into fields. actionObservable then passes card code,
 * company id and gift id, in that order, to ObjectService.buyAndIssueGift, so actionObject has to
 * be called before the observable is built.
 */
package com.britetro.visual.objects.cashier.gift;

import com.britetro.qrolikobject.Gift;
import com.britetro.qrolikobject.ObjectService;
import com.britetro.visual.objects.cashier.CheckActionDecorator;
import com.britetro.visual.objects.cashier.CheckActionPresenter;

import rx.Observable;

public class BuyAndIssueGiftPresenter extends CheckActionPresenter<CheckActionDecorator<Gift, Gift.BuyAndIssueValue>, Gift.BuyAndIssueValue, Gift> {
    private String mCode;
    private long mCompanyId;
    private long mCompanyGiftId;

    public BuyAndIssueGiftPresenter(final String cardCode, final ObjectService objectService) {
        super(objectService);
        mCode = cardCode;
    }

    @Override
    public BuyAndIssueGiftPresenter actionObject(final Gift actionObject) {
        // The ids are copied when the gift is selected; until then both fields stay 0.
        mCompanyId = actionObject.getCompany().getId();
        mCompanyGiftId = actionObject.getId();
        return (BuyAndIssueGiftPresenter) super.actionObject(actionObject);
    }

    @Override
    public Observable<Gift.BuyAndIssueValue> actionObservable() {
        return getObjectService().buyAndIssueGift(mCode, mCompanyId, mCompanyGiftId);
    }
}
