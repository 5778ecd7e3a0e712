/*
 * Contract for loading a company by id, with an overload that adds a flag named fromMemory.
 */
package com.britetro.visual.objects.objectinfo.company;

import com.britetro.simpleobject.Company;
import com.britetro.visual.objects.base.ObjectDataSource;

public interface CompanyDataSource {

    ObjectDataSource<Company> fromCompanyId(long companyId, boolean fromMemory);

    ObjectDataSource<Company> fromCompanyId(long companyId);
}
