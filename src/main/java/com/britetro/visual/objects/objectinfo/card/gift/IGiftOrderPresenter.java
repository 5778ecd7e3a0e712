/*
 * Single operation shared by presenters that can order a gift, letting callers forward an order
 * without knowing which presenter performs it.
 */
package com.britetro.visual.objects.objectinfo.card.gift;

import com.britetro.qrolikobject.Gift;

public interface IGiftOrderPresenter {
    void orderGift(Gift gift);
}
