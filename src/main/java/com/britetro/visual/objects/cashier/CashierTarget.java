/*
 * Supplies one integer request code for each of five cashier actions.
 */
package com.britetro.visual.objects.cashier;

public interface CashierTarget {
    int useCouponRequestCode();

    int useSubscriptionRequestCode();

    int userGiftRequestCode();

    int buyIssueGiftRequestCode();

    int debitCertificateRequestCode();
}
