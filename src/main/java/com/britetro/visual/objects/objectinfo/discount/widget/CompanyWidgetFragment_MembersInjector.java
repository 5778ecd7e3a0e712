/*
 * Fills the two presenter fields of CompanyWidgetFragment from providers. injectMembers rejects a
 * null fragment and asks each provider for a value on every call; each static helper sets one
 * field.
 */
package com.britetro.visual.objects.objectinfo.discount.widget;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CompanyWidgetFragment_MembersInjector
        implements MembersInjector<CompanyWidgetFragment> {
    private final Provider<CompanyWidgetPresenter> mPresenterProvider;

    private final Provider<CompanyWidgetReceivePresenter> mReceivePresenterProvider;

    public CompanyWidgetFragment_MembersInjector(
            Provider<CompanyWidgetPresenter> mPresenterProvider,
            Provider<CompanyWidgetReceivePresenter> mReceivePresenterProvider) {
        // These null checks take effect only when JVM assertions are enabled.
        assert mPresenterProvider != null;
        this.mPresenterProvider = mPresenterProvider;
        assert mReceivePresenterProvider != null;
        this.mReceivePresenterProvider = mReceivePresenterProvider;
    }

    public static MembersInjector<CompanyWidgetFragment> create(
            Provider<CompanyWidgetPresenter> mPresenterProvider,
            Provider<CompanyWidgetReceivePresenter> mReceivePresenterProvider) {
        return new CompanyWidgetFragment_MembersInjector(
                mPresenterProvider, mReceivePresenterProvider);
    }

    @Override
    public void injectMembers(CompanyWidgetFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // get() is called on every injection; whether it returns a new presenter depends on the
        // provider's scope.
        instance.mPresenter = mPresenterProvider.get();
        instance.mReceivePresenter = mReceivePresenterProvider.get();
    }

    public static void injectMPresenter(
            CompanyWidgetFragment instance,
            Provider<CompanyWidgetPresenter> mPresenterProvider) {
        instance.mPresenter = mPresenterProvider.get();
    }

    public static void injectMReceivePresenter(
            CompanyWidgetFragment instance,
            Provider<CompanyWidgetReceivePresenter> mReceivePresenterProvider) {
        instance.mReceivePresenter = mReceivePresenterProvider.get();
    }
}
