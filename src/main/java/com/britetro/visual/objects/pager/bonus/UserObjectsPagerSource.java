/*
 * Declares how typed pager sources are built, either from a history object or a company id.
 */
package com.britetro.visual.objects.pager.bonus;

import com.britetro.qrolikobject.CompanyObject;

public interface UserObjectsPagerSource {

    TypedPagerSource typedFromHistoryId(@CompanyObject.ObjectType int type, long objectId);

    TypedPagerSource typedWithCompanyId(long companyId);
}
