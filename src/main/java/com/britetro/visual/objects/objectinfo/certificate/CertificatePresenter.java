/*
 * Presenter for user certificates that adds nothing of its own. It binds CompanyObjectPresenter to
 * UserCertificate and its decorator type, and passes the data source to that base, which does the
 * work.
 */
package com.britetro.visual.objects.objectinfo.certificate;

import com.britetro.qrolikobject.UserCertificate;
import com.britetro.visual.objects.objectinfo.CompanyObjectDataSource;
import com.britetro.visual.objects.objectinfo.CompanyObjectDecorator;
import com.britetro.visual.objects.objectinfo.CompanyObjectPresenter;

public class CertificatePresenter extends CompanyObjectPresenter<UserCertificate, CompanyObjectDecorator<UserCertificate>> {

    public CertificatePresenter(CompanyObjectDataSource<UserCertificate> dataSource) {
        super(dataSource);
    }
}
