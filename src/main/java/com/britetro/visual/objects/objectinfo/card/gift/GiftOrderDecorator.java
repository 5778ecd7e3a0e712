/*
 * View callbacks for one gift order: progress while the request runs, then either success with the
 * new balance or an error message.
 */
package com.britetro.visual.objects.objectinfo.card.gift;

import com.britetro.visual.objects.base.IDecorator;

public interface GiftOrderDecorator extends IDecorator {
    void showOrderProgress();
    void showOrderSuccess(Integer newBalance);
    void showOrderError(String message);
}
