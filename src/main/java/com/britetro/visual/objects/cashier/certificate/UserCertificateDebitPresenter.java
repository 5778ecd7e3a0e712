/*
 * Presenter for the cashier certificate action. It gathers the certificate's check code, an amount
 * and a comment through chained setters, and actionObservable turns them into the object service's
 * accrualCertificate request. Each setter returns this, so a call reads
 * actionObject(c).sum(s).comment(t).doAction().
 */
package com.britetro.visual.objects.cashier.certificate;

import com.britetro.qrolikobject.ObjectService;
import com.britetro.qrolikobject.UserCertificate;
import com.britetro.visual.objects.cashier.CheckActionDecorator;
import com.britetro.visual.objects.cashier.CheckActionPresenter;

import rx.Observable;

public class UserCertificateDebitPresenter extends CheckActionPresenter<CheckActionDecorator<UserCertificate, UserCertificate.ActivateValue>, UserCertificate.ActivateValue, UserCertificate> {
    private String mCheckCode;
    private float mSum;
    private String mComment;

    public UserCertificateDebitPresenter(ObjectService objectService) {
        super(objectService);
    }

    @Override
    public Observable<UserCertificate.ActivateValue> actionObservable() {
        // Reads the fields at call time, so they must be set before the action runs; a field that
        // was never set is null, or 0 for the sum.
        return getObjectService().accrualCertificate(mCheckCode, mSum, mComment);
    }

    public UserCertificateDebitPresenter comment(String comment) {
        mComment = comment;
        return this;
    }

    public UserCertificateDebitPresenter sum(float sum) {
        mSum = sum;
        return this;
    }

    @Override
    public UserCertificateDebitPresenter actionObject(UserCertificate object) {
        mCheckCode = object.getCheckCode();
        return (UserCertificateDebitPresenter) super.actionObject(object);
    }
}
