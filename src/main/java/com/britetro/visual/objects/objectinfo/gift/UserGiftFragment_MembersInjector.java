/*
 * Fills the mPresenter field of a UserGiftFragment from a presenter provider, calling get() once
 * per injection.
 */
package com.britetro.visual.objects.objectinfo.gift;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserGiftFragment_MembersInjector implements MembersInjector<UserGiftFragment> {
    private final Provider<UserGiftPresenter> mPresenterProvider;

    public UserGiftFragment_MembersInjector(Provider<UserGiftPresenter> mPresenterProvider) {
        assert mPresenterProvider != null;
        this.mPresenterProvider = mPresenterProvider;
    }

    @Override
    public void injectMembers(UserGiftFragment instance) {
        // A null fragment fails here with a NullPointerException instead of at the field write.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.mPresenter = mPresenterProvider.get();
    }

    public static MembersInjector<UserGiftFragment> create(Provider<UserGiftPresenter> mPresenterProvider) {
        return new UserGiftFragment_MembersInjector(mPresenterProvider);
    }

    /**
     * Same field write as injectMembers but with no null check on the instance.
     */
    public static void injectMPresenter(UserGiftFragment instance, Provider<UserGiftPresenter> mPresenterProvider) {
        instance.mPresenter = mPresenterProvider.get();
    }

}
