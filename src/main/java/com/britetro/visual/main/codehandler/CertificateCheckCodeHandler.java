/*
 * Registers a check-object handler named checkCertificateCode, which the base class maps to
 * fragment type 3.
 */
package com.britetro.visual.main.codehandler;

import com.britetro.visual.main.navigator.FragmentNavigator;

public class CertificateCheckCodeHandler extends CheckObjectCodeHandler {

    static final String sCertificateCheckHandlerName = "checkCertificateCode";


    public CertificateCheckCodeHandler(FragmentNavigator navigator) {
        super(navigator, sCertificateCheckHandlerName);
    }
}
