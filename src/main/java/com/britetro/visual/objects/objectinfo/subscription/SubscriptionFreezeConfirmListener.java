/*
 * Parent-fragment callback for the freeze dialog: chosen day count, or cancel.
 */
package com.britetro.visual.objects.objectinfo.subscription;

public interface SubscriptionFreezeConfirmListener {

    void onFreezeConfirm(int daysCount);
    void onFreezeCancel();
}
