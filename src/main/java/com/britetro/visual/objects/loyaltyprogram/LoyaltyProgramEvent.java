/*
 * Callbacks a loyalty program view sends when a require row, its info button, payment or received
 * objects is clicked.
 */
package com.britetro.visual.objects.loyaltyprogram;

import com.britetro.qrolikobject.LoyaltyProgramData;

public interface LoyaltyProgramEvent {
    void onRequireClick(@LoyaltyProgramData.Requires int require);
    void onInfoClick(@LoyaltyProgramData.Requires int require);
    void onPaymentClick();
    void onReceivedObjectsClick(int receivedCount);
}
