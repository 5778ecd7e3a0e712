/*
 * Screen for one user certificate. On injection it builds a certificate subcomponent over the
 * fragment's own data source and receives the presenter from it, and the generic
 * UserObjectFragment base handles the rest.
 */
package com.britetro.visual.objects.objectinfo.certificate;

import com.britetro.qrolikobject.Certificate;
import com.britetro.qrolikobject.UserCertificate;
import com.britetro.visual.objects.objectinfo.CompanyObjectDecorator;
import com.britetro.visual.objects.objectinfo.UserObjectFragment;

import javax.inject.Inject;

public class UserCertificateFragment
        extends UserObjectFragment<CertificatePresenter, CompanyObjectDecorator<UserCertificate>, UserCertificate, Certificate> {

    /**
     * This field is null until injectFragmentComponents has run, and getPresenter returns it as
     * is.
     */
    @Inject CertificatePresenter mPresenter;

    @Override
    protected void injectFragmentComponents() {
        CertificateComponent certificateComponent =
                getAppComponent().certificateComponent(new CertificateModule(getDataSource()));
        certificateComponent.inject(this);
    }

    @Override
    public CertificatePresenter getPresenter() {
        return mPresenter;
    }
}
