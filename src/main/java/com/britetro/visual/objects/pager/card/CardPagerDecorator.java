/*
 * Pager view for user cards that can refresh its distance labels on request.
 */
package com.britetro.visual.objects.pager.card;

import com.britetro.qrolikobject.card.UserCard;
import com.britetro.visual.objects.pager.PagerDecorator;

public interface CardPagerDecorator extends PagerDecorator<UserCard> {

    void updateDistanceLabels();
}
