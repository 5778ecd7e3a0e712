/*
 * Dagger module that builds the cashier presenters from an ObjectService. It keeps a card code and
 * passes it only to the gift return, gift activate and buy-and-issue presenters. Each provider
 * method is @FragmentScope, so within one scoped component each presenter is created once and
 * reused. The module is also Parcelable: it writes and reads just the card code, so it can cross a
 * Parcel and be rebuilt with the same value.
 */
package com.britetro.visual.objects.cashier;

import android.os.Parcel;
import android.os.Parcelable;

import com.britetro.qrolikobject.ObjectService;
import com.britetro.visual.objects.cashier.certificate.UserCertificateDebitPresenter;
import com.britetro.visual.objects.cashier.coupon.CouponUsePresenter;
import com.britetro.visual.objects.cashier.gift.BuyAndIssueGiftPresenter;
import com.britetro.visual.objects.cashier.gift.UserGiftActivatePresenter;
import com.britetro.visual.objects.cashier.gift.UserGiftIssuePresenter;
import com.britetro.visual.objects.cashier.gift.UserGiftReturnPresenter;
import com.britetro.visual.objects.cashier.subscription.UseSubscriptionPresenter;
import com.britetro.visual.objects.objectinfo.FragmentScope;

import dagger.Provides;

@dagger.Module
public class CashierModule implements Parcelable {
    /**
     * Not final because the Parcel constructor assigns it as well. Neither constructor checks it,
     * so it may be null, and Parcel's writeString and readString carry null through unchanged.
     */
    private String mCardCode;

    public CashierModule(String cardCode) {
        mCardCode = cardCode;
    }

    @FragmentScope
    @Provides
    public UserCertificateDebitPresenter provideCashierDebitPresenter(ObjectService objectService) {
        return new UserCertificateDebitPresenter(objectService);
    }

    @FragmentScope
    @Provides
    public CouponUsePresenter provideCouponUsePresenter(ObjectService objectService) {
        return new CouponUsePresenter(objectService);
    }

    @FragmentScope
    @Provides
    public UseSubscriptionPresenter provideSubscriptionUsePresenter(ObjectService objectService) {
        return new UseSubscriptionPresenter(objectService);
    }

    @FragmentScope
    @Provides
    public UserGiftReturnPresenter provideGiftReturnPresenter(ObjectService objectService) {
        // Unlike the debit, coupon, subscription and issue presenters, this one also receives the
        // card code.
        return new UserGiftReturnPresenter(mCardCode, objectService);
    }

    @FragmentScope
    @Provides
    public UserGiftIssuePresenter provideGitIssuePresenter(ObjectService objectService) {
        return new UserGiftIssuePresenter(objectService);
    }

    @FragmentScope
    @Provides
    public UserGiftActivatePresenter provideGiftActivatePresenter(ObjectService objectService) {
        return new UserGiftActivatePresenter(mCardCode, objectService);
    }

    @FragmentScope
    @Provides
    public BuyAndIssueGiftPresenter provideGiftBuyAndIssuePresenter(ObjectService objectService) {
        return new BuyAndIssueGiftPresenter(mCardCode, objectService);
    }

    //// Parcelable

    protected CashierModule(Parcel in) {
        // Reads the single string that writeToParcel writes. If one side changes its layout, the
        // other must change to match, or unparceling reads the wrong data.
        mCardCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCardCode);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel contents include no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild a CashierModule from a Parcel.
     * newArray returns an array of the requested size filled with nulls.
     */
    public static final Creator<CashierModule> CREATOR = new Creator<CashierModule>() {
        @Override
        public CashierModule createFromParcel(Parcel in) {
            return new CashierModule(in);
        }

        @Override
        public CashierModule[] newArray(int size) {
            return new CashierModule[size];
        }
    };
}
