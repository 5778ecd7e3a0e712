/*
 * Declares a lookup that yields an ObjectDataSource of UserCard for a given company card ID.
 */
package com.britetro.visual.objects.objectinfo.card;

import com.britetro.qrolikobject.card.UserCard;
import com.britetro.visual.objects.base.ObjectDataSource;

public interface CardDataSource {

    ObjectDataSource<UserCard> userCardFromCompanyCardId(long companyCardId);

}
