/*
 * Dagger MembersInjector for BuyIssueGiftFragment. It keeps a provider for the object presenter,
 * and injectMembers stores the provider's result in the fragment's package-visible mPresenter
 * field. The static injectMPresenter sets that one field from any provider without needing an
 * injector instance.
 */
package com.britetro.visual.objects.cashier.gift;

import com.britetro.qrolikobject.Gift;
import com.britetro.visual.objects.objectinfo.ObjectDecorator;
import com.britetro.visual.objects.objectinfo.ObjectPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BuyIssueGiftFragment_MembersInjector implements MembersInjector<BuyIssueGiftFragment> {
    private final Provider<ObjectPresenter<Gift, ObjectDecorator<Gift>>> mPresenterProvider;

    public BuyIssueGiftFragment_MembersInjector(
            Provider<ObjectPresenter<Gift, ObjectDecorator<Gift>>> mPresenterProvider) {
        // The assert runs only when assertions are enabled; if they are off, a null provider is
        // accepted here and fails later at get().
        assert mPresenterProvider != null;
        this.mPresenterProvider = mPresenterProvider;
    }

    public static MembersInjector<BuyIssueGiftFragment> create(
            Provider<ObjectPresenter<Gift, ObjectDecorator<Gift>>> mPresenterProvider) {
        return new BuyIssueGiftFragment_MembersInjector(
                mPresenterProvider);
    }

    @Override
    public void injectMembers(BuyIssueGiftFragment instance) {
        // Rejects a null fragment with a descriptive message before anything is read from the
        // provider.
        if (instance == null) {
            throw new NullPointerException(
                    "Cannot inject members into a null reference");
        }
        instance.mPresenter = mPresenterProvider.get();
    }

    public static void injectMPresenter(BuyIssueGiftFragment instance,
                                        Provider<ObjectPresenter<Gift, ObjectDecorator<Gift>>> mPresenterProvider) {
        instance.mPresenter = mPresenterProvider.get();
    }
}
