/*
 * Dagger subcomponent built from CertificateModule that fills UserCertificateFragment's injected
 * field and exposes the certificate presenter. It declares no scope, so the module's unscoped
 * presenter binding is rebuilt on each request.
 */
package com.britetro.visual.objects.objectinfo.certificate;

import com.britetro.qrolikobject.UserCertificate;
import com.britetro.visual.objects.objectinfo.CompanyObjectDecorator;
import com.britetro.visual.objects.objectinfo.ObjectComponent;

import dagger.Subcomponent;

@Subcomponent(
        modules = CertificateModule.class
)
public interface CertificateComponent
        extends ObjectComponent<UserCertificate, CertificatePresenter, CompanyObjectDecorator<UserCertificate>> {

    void inject(UserCertificateFragment fragment);

    CertificatePresenter presenter();
}
