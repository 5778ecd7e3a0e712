/*
 * View callbacks the company presenter uses to report a subscription's progress, its success with
 * the new subscription, or its error, on top of the paging callbacks.
 */
package com.britetro.visual.objects.pager.feed;

import com.britetro.simpleobject.Company;
import com.britetro.visual.objects.pager.PagerDecorator;

public interface CompanyPagerDecorator extends PagerDecorator<Company> {
    void showCompanySubscriptionComplete(Company company, Company.Subscription sub);
    void showCompanySubscriptionProgress(Company company);
    void showCompanySubscriptionError(Company company);
}
