/*
 * Abstract contract with three ways to obtain a user-certificate data source: from an in-memory
 * user object, by certificate id, or by a check code. Subclasses decide how each one is loaded.
 */
package com.britetro.visual.objects.objectinfo.certificate;

import com.britetro.qrolikobject.UserCertificate;
import com.britetro.qrolikobject.UserObject;
import com.britetro.visual.objects.base.ObjectDataSource;

public abstract class CertificateDataSource {

    public abstract ObjectDataSource<UserCertificate> userCertificateFromMemory(UserObject userObject);

    public abstract ObjectDataSource<UserCertificate> fromUserCertificateId(long userCertificateId);

    public abstract ObjectDataSource<UserCertificate> fromCheckCode(String checkCode);
}
