/*
 * Marker interface that narrows CompanyObjectDecorator to UserCard and adds no members.
 */
package com.britetro.visual.objects.objectinfo.card;

import com.britetro.qrolikobject.card.UserCard;
import com.britetro.visual.objects.objectinfo.CompanyObjectDecorator;

public interface CardDecorator extends CompanyObjectDecorator<UserCard> {

}
