/*
 * Adds to the order callbacks the ones needed for a partner's gift list: showing the gifts, a
 * loading indicator and a loading error message.
 */
package com.britetro.visual.objects.objectinfo.card.gift;

import com.britetro.qrolikobject.Gift;

import java.util.List;

public interface PartnerGiftsDecorator extends GiftOrderDecorator {
    void showGifts(List<Gift> gifts);
    void showGiftsLoadingProgress();
    void showGiftsLoadingError(String errorMessage);
}
