/*
 * Dagger subcomponent scoped to one fragment and built from CashierModule; it hands out the
 * presenters for certificate debit, the four gift flows (issue, activate, return, buy and issue),
 * coupon use and subscription use. It also holds two string keys for passing object results.
 */
package com.britetro.visual.objects.cashier;

import com.britetro.visual.objects.cashier.certificate.UserCertificateDebitPresenter;
import com.britetro.visual.objects.cashier.coupon.CouponUsePresenter;
import com.britetro.visual.objects.cashier.gift.BuyAndIssueGiftPresenter;
import com.britetro.visual.objects.cashier.gift.UserGiftActivatePresenter;
import com.britetro.visual.objects.cashier.gift.UserGiftIssuePresenter;
import com.britetro.visual.objects.cashier.gift.UserGiftReturnPresenter;
import com.britetro.visual.objects.cashier.subscription.UseSubscriptionPresenter;
import com.britetro.visual.objects.objectinfo.FragmentScope;

import dagger.Subcomponent;

@FragmentScope
@Subcomponent(modules = CashierModule.class)
public interface CashierComponent {
    String KEY_RESULT_DATA = "com.britetro.object_result_data";
    String KEY_OBJECT = "com.britetro.object_result";

    UserCertificateDebitPresenter certificateDebitPresenter();

    UserGiftIssuePresenter giftIssuePresenter();

    UserGiftActivatePresenter giftActivatePresenter();

    UserGiftReturnPresenter giftReturnPresenter();

    BuyAndIssueGiftPresenter giftBuyAndIssuePresenter();

    CouponUsePresenter couponUsePresenter();

    UseSubscriptionPresenter subscriptionUsePresenter();
}
