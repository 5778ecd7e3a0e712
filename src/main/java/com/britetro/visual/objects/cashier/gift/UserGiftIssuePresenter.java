/*
 * Issues a user gift at the cashier by sending its check code and a comment to the object service.
 * Callers set the gift with actionObject and the text with comment, in either order, before
 * starting the action, because actionObservable reads only the stored fields.
 */
package com.britetro.visual.objects.cashier.gift;

import com.britetro.qrolikobject.ObjectService;
import com.britetro.qrolikobject.UserGift;
import com.britetro.visual.objects.cashier.CheckActionDecorator;
import com.britetro.visual.objects.cashier.CheckActionPresenter;

import rx.Observable;

public class UserGiftIssuePresenter extends CheckActionPresenter<CheckActionDecorator<UserGift, UserGift.IssueValue>, UserGift.IssueValue, UserGift> {

//==========================================Fields=================================================//

    private String mComment, mCheckCode;

//============================================Init=================================================//

    public UserGiftIssuePresenter(ObjectService objectService) {
        super(objectService);
    }

//===========================================Set===================================================//

    public UserGiftIssuePresenter comment(String comment) {
        mComment = comment;
        return this;
    }

//=========================================Interaction============================================//

    @Override
    public UserGiftIssuePresenter actionObject(UserGift actionObject) {
        mCheckCode = actionObject.getCheckCode();
        // The cast restores this subclass as the return type so that comment can be chained after
        // actionObject.
        return (UserGiftIssuePresenter) super.actionObject(actionObject);
    }

    @Override
    public Observable<UserGift.IssueValue> actionObservable() {
        return getObjectService().issueGift(mCheckCode, mComment);
    }
}
