/*
 * Calls reset on the given DiscountService each time the network configurator reports a domain
 * change; the old and current domain arguments are both ignored.
 */
package com.britetro.app.network.configurator;

import com.britetro.discount.DiscountService;
import com.britetro.network.NetworkConfigurator;

public class DiscountServiceDomainChangedListener implements NetworkConfigurator.DomainChangeListener {

    DiscountService mDiscountService;

    public DiscountServiceDomainChangedListener(DiscountService discountService) {
        mDiscountService = discountService;
    }

    @Override
    public void onDomainChanged(String oldDomain, String currentDomain) {
        mDiscountService.reset();
    }
}
