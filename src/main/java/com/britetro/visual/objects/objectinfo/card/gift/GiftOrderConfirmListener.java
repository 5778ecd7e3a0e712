/*
 * Callback that a confirmation dialog's host implements to learn whether the user confirmed
 * ordering a gift or cancelled.
 */
package com.britetro.visual.objects.objectinfo.card.gift;

import com.britetro.qrolikobject.Gift;

public interface GiftOrderConfirmListener {
    void onOrderConfirm(Gift gift);
    void onOrderCancel();
}
