/*
 * Activates a gift a user holds on the card given at construction. actionObject stores the gift id
 * and company id, and actionObservable sends card code, company id and gift id, in that order, to
 * ObjectService.activateGift. actionObject must therefore run before the observable is built, or
 * both ids are 0.
 */
package com.britetro.visual.objects.cashier.gift;

import com.britetro.qrolikobject.ObjectService;
import com.britetro.qrolikobject.UserGift;
import com.britetro.visual.objects.cashier.CheckActionDecorator;
import com.britetro.visual.objects.cashier.CheckActionPresenter;

import rx.Observable;

public class UserGiftActivatePresenter extends CheckActionPresenter<CheckActionDecorator<UserGift, UserGift.ActivateValue>, UserGift.ActivateValue, UserGift> {
    private long mGiftId;
    private long mCompanyId;
    private String mCardCode;

    public UserGiftActivatePresenter(final String cardCode, final ObjectService objectService) {
        super(objectService);
        mCardCode = cardCode;
    }

    @Override
    public UserGiftActivatePresenter actionObject(final UserGift actionObject) {
        // Both ids are copied here, at selection time, so later changes to the gift object do not
        // reach the request.
        mGiftId = actionObject.getId();
        mCompanyId = actionObject.getCompanyId();
        return (UserGiftActivatePresenter) super.actionObject(actionObject);
    }

    @Override
    public Observable<UserGift.ActivateValue> actionObservable() {
        return getObjectService().activateGift(mCardCode, mCompanyId, mGiftId);
    }
}
