/*
 * Returns a user gift through the object service. The gift is identified by the card code fixed at
 * construction plus the company and gift id copied in actionObject. actionObservable reads these
 * fields, so actionObject must run first.
 */
package com.britetro.visual.objects.cashier.gift;

import com.britetro.qrolikobject.ObjectService;
import com.britetro.qrolikobject.UserGift;
import com.britetro.visual.objects.cashier.CheckActionDecorator;
import com.britetro.visual.objects.cashier.CheckActionPresenter;

import rx.Observable;

public class UserGiftReturnPresenter extends CheckActionPresenter<CheckActionDecorator<UserGift, UserGift.ReturnValue>, UserGift.ReturnValue, UserGift> {

//===========================================Fields================================================//

    private String mCardCode;
    /**
     * Zero until actionObject is first called; each later call overwrites both with the new gift's
     * values.
     */
    private long mCompanyId, mGiftId;

//============================================Init=================================================//

    public UserGiftReturnPresenter(String cardCode, ObjectService objectService) {
        super(objectService);
        mCardCode = cardCode;
    }

//=========================================Interaction============================================//

    @Override
    public UserGiftReturnPresenter actionObject(UserGift actionObject) {
        mCompanyId = actionObject.getCompanyId();
        mGiftId = actionObject.getId();
        // The cast lets callers chain further calls on this subclass.
        return (UserGiftReturnPresenter) super.actionObject(actionObject);
    }

    @Override
    public Observable<UserGift.ReturnValue> actionObservable() {
        return getObjectService().returnGift(mCardCode, mCompanyId, mGiftId);
    }
}
