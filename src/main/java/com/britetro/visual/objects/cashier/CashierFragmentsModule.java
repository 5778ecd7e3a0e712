/*
 * Builds the cashier fragments handed out by CashierFragmentComponent, using the title, card code
 * and either a check code or an object id fixed at creation. Every provider follows the same path:
 * load the object through its data source, get starter arguments from the fragment class with the
 * title and injected decorator, add the card code through CashierFragmentUtil, and instantiate the
 * fragment by class name. When a CashierTarget is present, the provider also sets the target
 * fragment with that target's request code. The four check fragments go into an integer-keyed map,
 * and the company gift fragment is a separate named binding.
 */
package com.britetro.visual.objects.cashier;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.britetro.qrolikobject.Gift;
import com.britetro.qrolikobject.UserCertificate;
import com.britetro.qrolikobject.UserCoupon;
import com.britetro.qrolikobject.UserGift;
import com.britetro.qrolikobject.subscription.UserSubscription;
import com.britetro.visual.objects.base.SmallDecorator;
import com.britetro.visual.objects.cashier.certificate.UserCertificateCheckFragment;
import com.britetro.visual.objects.cashier.coupon.UserCouponUseCheckFragment;
import com.britetro.visual.objects.cashier.gift.BuyIssueGiftFragment;
import com.britetro.visual.objects.cashier.gift.UserGiftCheckFragment;
import com.britetro.visual.objects.cashier.subscription.UserSubscriptionCheckFragment;
import com.britetro.visual.objects.objectinfo.certificate.CertificateDataSource;
import com.britetro.visual.objects.objectinfo.coupon.CouponDataSource;
import com.britetro.visual.objects.objectinfo.gift.GiftDataSource;
import com.britetro.visual.objects.objectinfo.subscription.SubscriptionDataSource;

import dagger.Provides;
import dagger.multibindings.IntKey;
import dagger.multibindings.IntoMap;

import javax.inject.Named;

@dagger.Module
public class CashierFragmentsModule {
    /**
     * The code passed to each data source's fromCheckCode; it is null for modules made by
     * companyFragmentsModule.
     */
    private String mCheckCode;
    private String mTitle;
    private String mCardCode;
    /**
     * The id used to look up the company gift; it stays 0 for modules made by
     * checkFragmentsModule.
     */
    private long mObjectId;

    /**
     * Check-code variant: it goes through the three-argument constructor, which fixes objectId at
     * 0.
     */
    public static CashierFragmentsModule checkFragmentsModule(String title, String cardCode,
                                                              String checkCode) {
        return new CashierFragmentsModule(title, cardCode, checkCode);
    }

    /**
     * Company variant: the check code is left null and the object id is kept for
     * provideCompanyGiftFragment.
     */
    public static CashierFragmentsModule companyFragmentsModule(String title, String cardCode,
                                                              long objectId) {
        return new CashierFragmentsModule(title, cardCode, null, objectId);
    }

    /**
     * The constructors are private, so instances come only from the two static factories above.
     */
    private CashierFragmentsModule(String title, String cardCode, String checkCode) {
        this(title, cardCode, checkCode, 0);
    }

    private CashierFragmentsModule(String title, String cardCode, String checkCode, long objectId) {
        mTitle = title;
        mCardCode = cardCode;
        mCheckCode = checkCode;
        mObjectId = objectId;
    }

    /**
     * The nullable target fragment is cast straight to CashierTarget. A non-null fragment must
     * therefore implement that interface or the cast throws ClassCastException, while a null
     * fragment gives a null target.
     */
    @Nullable
    @Provides
    public CashierTarget provideCashierTarget(@Nullable Fragment targetFragment) {
        return (CashierTarget) targetFragment;
    }

    @Provides
    @Named("company")
    public Fragment provideCompanyGiftFragment(@Nullable Fragment targetFragment,
                                       @Nullable CashierTarget target,
                                       Context context,
                                       GiftDataSource dataSource,
                                       SmallDecorator<Gift> decorator) {
        // The gift is looked up by mObjectId rather than by check code, and the decorator is the
        // plain Gift binding.
        Bundle args =
                BuyIssueGiftFragment.createStarterArgs(mTitle,
                        dataSource.companyGiftFromId(mObjectId), decorator);

        // The card code is added after the starter arguments are built, so that
        // CashierFragmentUtil.createCashierComponent can read it from this fragment's arguments.
        args = CashierFragmentUtil.wrapArgsForCashierComponent(args, mCardCode);
        // Fragment.instantiate creates the class by name through its no-argument constructor and
        // attaches args as its arguments.
        Fragment fragment = Fragment.instantiate(context,
                BuyIssueGiftFragment.class.getCanonicalName(), args);

        // The target fragment and request code are set only when a CashierTarget exists; with a
        // null target the fragment is returned without a target.
        if (target != null) {
            fragment.setTargetFragment(targetFragment, target.buyIssueGiftRequestCode());
        }

        return fragment;
    }

    /**
     * Bound into the fragments() map under key 1; the coupon is resolved from the stored check
     * code.
     */
    @Provides
    @IntKey(1)
    @IntoMap
    public Fragment provideCouponFragment(@Nullable Fragment targetFragment,
                                   @Nullable CashierTarget target,
                                   Context context,
                                   CouponDataSource dataSource,
                                   SmallDecorator<UserCoupon> decorator) {
        Bundle args =
                UserCouponUseCheckFragment.createStarterArgs(mTitle, dataSource.fromCheckCode(mCheckCode),
                        decorator);

        args = CashierFragmentUtil.wrapArgsForCashierComponent(args, mCardCode);
        Fragment fragment = Fragment.instantiate(context,
                UserCouponUseCheckFragment.class.getCanonicalName(), args);

        if (target != null) {
            // The coupon fragment reports back under useCouponRequestCode, taken from the target
            // itself.
            fragment.setTargetFragment(targetFragment, target.useCouponRequestCode());
        }

        return fragment;
    }

    /**
     * Bound under key 3; the certificate comes from the check code and is shown with the
     * UserCertificate decorator.
     */
    @Provides
    @IntKey(3)
    @IntoMap
    public Fragment provideCertificateFragment(@Nullable Fragment targetFragment,
                                              @Nullable CashierTarget target,
                                              Context context,
                                              CertificateDataSource dataSource,
                                              SmallDecorator<UserCertificate> decorator) {
        Bundle args =
                UserCertificateCheckFragment
                        .createStarterArgs(mTitle, dataSource.fromCheckCode(mCheckCode),
                        decorator);

        args = CashierFragmentUtil.wrapArgsForCashierComponent(args, mCardCode);
        Fragment fragment = Fragment.instantiate(context,
                UserCertificateCheckFragment.class.getCanonicalName(), args);

        if (target != null) {
            // debitCertificateRequestCode is the request code that the target supplies for the
            // certificate fragment.
            fragment.setTargetFragment(targetFragment, target.debitCertificateRequestCode());
        }

        return fragment;
    }

    /**
     * Bound under key 4; it uses the same GiftDataSource type as the company binding, but reads
     * through fromCheckCode and pairs the result with the UserGift decorator.
     */
    @Provides
    @IntKey(4)
    @IntoMap
    public Fragment provideGiftFragment(@Nullable Fragment targetFragment,
                                          @Nullable CashierTarget target,
                                          Context context,
                                          GiftDataSource dataSource,
                                          SmallDecorator<UserGift> decorator) {
        Bundle args =
                UserGiftCheckFragment.createStarterArgs(mTitle, dataSource.fromCheckCode(mCheckCode),
                        decorator);

        args = CashierFragmentUtil.wrapArgsForCashierComponent(args, mCardCode);
        Fragment fragment = Fragment.instantiate(context,
                UserGiftCheckFragment.class.getCanonicalName(), args);

        if (target != null) {
            fragment.setTargetFragment(targetFragment, target.userGiftRequestCode());
        }

        return fragment;
    }

    /**
     * Bound under key 18; the subscription is resolved by check code and decorated with the
     * UserSubscription binding.
     */
    @Provides
    @IntKey(18)
    @IntoMap
    public Fragment provideSubscriptionFragment(@Nullable Fragment targetFragment,
                                        @Nullable CashierTarget target,
                                        Context context,
                                        SubscriptionDataSource dataSource,
                                        SmallDecorator<UserSubscription> decorator) {
        Bundle args =
                UserSubscriptionCheckFragment.createStarterArgs(mTitle, dataSource.fromCheckCode(mCheckCode),
                        decorator);

        args = CashierFragmentUtil.wrapArgsForCashierComponent(args, mCardCode);
        Fragment fragment = Fragment.instantiate(context,
                UserSubscriptionCheckFragment.class.getCanonicalName(), args);

        if (target != null) {
            // The subscription fragment's results are tagged with useSubscriptionRequestCode from
            // the target.
            fragment.setTargetFragment(targetFragment, target.useSubscriptionRequestCode());
        }

        return fragment;
    }
}
