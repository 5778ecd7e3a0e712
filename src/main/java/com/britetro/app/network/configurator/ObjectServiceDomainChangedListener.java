/*
 * Calls resetAdapters on the given ObjectService each time the network configurator reports a
 * domain change; neither the old nor the current domain is read.
 */
package com.britetro.app.network.configurator;

import com.britetro.network.NetworkConfigurator;
import com.britetro.qrolikobject.ObjectService;

public class ObjectServiceDomainChangedListener implements NetworkConfigurator.DomainChangeListener {

    ObjectService mObjectService;

    public ObjectServiceDomainChangedListener(ObjectService objectService) {
        mObjectService = objectService;
    }

    @Override
    public void onDomainChanged(String oldDomain, String currentDomain) {
        mObjectService.resetAdapters();
    }
}
