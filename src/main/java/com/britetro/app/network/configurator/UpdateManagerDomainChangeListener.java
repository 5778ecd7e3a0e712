/*
 * Calls invalidateAdapters on the given UpdateManager each time the network configurator reports a
 * domain change; the old and current domain arguments are both ignored.
 */
package com.britetro.app.network.configurator;

import com.britetro.network.NetworkConfigurator;
import com.britetro.update.UpdateManager;

public class UpdateManagerDomainChangeListener implements NetworkConfigurator.DomainChangeListener {
    private UpdateManager mUpdateManager;

    public UpdateManagerDomainChangeListener(UpdateManager updateManager) {
        mUpdateManager = updateManager;
    }

    @Override
    public void onDomainChanged(String oldDomain, String currentDomain) {
        mUpdateManager.invalidateAdapters();
    }
}
