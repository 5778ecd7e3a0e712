/*
 * Calls reset on the given Authorization each time the network configurator reports a domain
 * change; neither the old nor the current domain argument is read.
 */
package com.britetro.app.network.configurator;

import com.britetro.authorization.Authorization;
import com.britetro.network.NetworkConfigurator;

public class AuthorizationDomainChangedListener implements NetworkConfigurator.DomainChangeListener {

    private Authorization mAuthorization;

    public AuthorizationDomainChangedListener(Authorization authorization) {
        mAuthorization = authorization;
    }

    @Override
    public void onDomainChanged(String oldDomain, String currentDomain) {
        mAuthorization.reset();
    }
}
