/*
 * Sets up runtime switching of the network domain in debug builds. init creates the shared
 * NetworkConfigurator from the network component's Network and writes its current domain back to
 * it. configure then registers a listener for each service client, so a later domain change
 * reaches all of them. configure takes the instance that init created, so init has to run first.
 */
package com.britetro.app;

import com.britetro.app.network.configurator.AuthorizationDomainChangedListener;
import com.britetro.app.network.configurator.CompanyServiceDomainChangedListener;
import com.britetro.app.network.configurator.DiscountServiceDomainChangedListener;
import com.britetro.app.network.configurator.EventServiceDomainChangedListener;
import com.britetro.app.network.configurator.FeedServiceDomainChangedListener;
import com.britetro.app.network.configurator.ObjectServiceDomainChangedListener;
import com.britetro.app.network.configurator.UpdateManagerDomainChangeListener;
import com.britetro.app.network.configurator.UserLocationManagerDomainChangedListener;
import com.britetro.network.NetworkConfigurator;
import com.britetro.update.UpdateManager;

public class CommonDebugConfigurator {
    public void init(BritetroApplication app) {
        NetworkConfigurator configurator = NetworkConfigurator.createInstance(app
                .networkComponent()
                .network());
        // The domain is read and then set back unchanged, so whatever setCurrentDomain does runs
        // once at startup with the current value.
        String domain = configurator.getCurrentDomain();
        configurator.setCurrentDomain(domain);
    }

    public void configure(BritetroApplication app) {
        NetworkConfigurator configurator = NetworkConfigurator.getInstance();
        // Getting the app component here means configure can only run once the application's
        // components are available.
        AppComponent appComponent = app.getAppComponent();

        // The Authorization service comes from the auth component, because AppComponent does not
        // expose it.
        configurator.addDomainChangedListener(new AuthorizationDomainChangedListener(app
                .authComponent()
                .service()));
        // Each listener wraps one service instance. A service created later through a new
        // component would not be registered, and would keep the domain it started with.
        configurator.addDomainChangedListener(new EventServiceDomainChangedListener(appComponent.eventService()));
        configurator.addDomainChangedListener(new CompanyServiceDomainChangedListener(appComponent.companyService()));
        configurator.addDomainChangedListener(new ObjectServiceDomainChangedListener(appComponent.objectService()));
        configurator.addDomainChangedListener(new FeedServiceDomainChangedListener(appComponent.feedService()));
        configurator.addDomainChangedListener(new DiscountServiceDomainChangedListener(appComponent.discountService()));
        configurator.addDomainChangedListener(new UpdateManagerDomainChangeListener(UpdateManager.obtainInstance(app)));
        configurator.addDomainChangedListener(new UserLocationManagerDomainChangedListener(appComponent.locationManager()));
    }
}
