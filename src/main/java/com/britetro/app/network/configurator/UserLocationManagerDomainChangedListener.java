/*
 * Calls resetAdapters on the given UserLocationManager each time the network configurator reports
 * a domain change; neither the old nor the current domain argument is read here.
 */
package com.britetro.app.network.configurator;

import com.britetro.location.UserLocationManager;
import com.britetro.network.NetworkConfigurator;

public class UserLocationManagerDomainChangedListener implements NetworkConfigurator.DomainChangeListener {

    private UserLocationManager mLocationManager;

    public UserLocationManagerDomainChangedListener(UserLocationManager locationManager) {
        mLocationManager = locationManager;
    }

    @Override
    public void onDomainChanged(String oldDomain, String currentDomain) {
        mLocationManager.resetAdapters();
    }

}
