/*
 * Dagger module that hands its data source to ObjectModule and provides a CertificatePresenter
 * built over that source.
 */
package com.britetro.visual.objects.objectinfo.certificate;

import com.britetro.qrolikobject.UserCertificate;
import com.britetro.visual.objects.objectinfo.CompanyObjectDataSource;
import com.britetro.visual.objects.objectinfo.ObjectModule;

import dagger.Module;
import dagger.Provides;

@Module
public class CertificateModule extends ObjectModule<UserCertificate> {

    public CertificateModule(CompanyObjectDataSource<UserCertificate> dataSource) {
        super(dataSource);
    }

    @Provides
    public CertificatePresenter providePresenter() {
        // The cast narrows getDataSource() to the presenter's parameter type. It holds only while
        // that value is a CompanyObjectDataSource, which is the type the constructor takes.
        return new CertificatePresenter((CompanyObjectDataSource<UserCertificate>) getDataSource());
    }
}
