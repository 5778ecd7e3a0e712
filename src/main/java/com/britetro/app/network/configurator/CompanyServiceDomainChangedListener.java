/*
 * Calls resetAdapters on the given CompanyService each time the network configurator reports a
 * domain change; neither domain argument passed in is read.
 */
package com.britetro.app.network.configurator;

import com.britetro.company.CompanyService;
import com.britetro.network.NetworkConfigurator;

public class CompanyServiceDomainChangedListener implements NetworkConfigurator.DomainChangeListener {

    CompanyService mCompanyService;

    public CompanyServiceDomainChangedListener(CompanyService companyService) {
        mCompanyService = companyService;
    }

    @Override
    public void onDomainChanged(String oldDomain, String currentDomain) {
        mCompanyService.resetAdapters();
    }
}
