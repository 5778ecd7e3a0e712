/*
 * Screen for one user gift whose presenter comes from Dagger: injectFragmentComponents builds a
 * UserGiftModule around the fragment's data source, gets the user gift subcomponent from the app
 * component and injects this fragment.
 */
package com.britetro.visual.objects.objectinfo.gift;

import com.britetro.qrolikobject.Gift;
import com.britetro.qrolikobject.UserGift;
import com.britetro.visual.objects.objectinfo.CompanyObjectDecorator;
import com.britetro.visual.objects.objectinfo.UserObjectFragment;

import javax.inject.Inject;

public class UserGiftFragment extends UserObjectFragment<UserGiftPresenter, CompanyObjectDecorator<UserGift>, UserGift, Gift>{

    /**
     * Stays null until injectFragmentComponents has run.
     */
    @Inject UserGiftPresenter mPresenter;

    @Override
    public UserGiftPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    protected void injectFragmentComponents() {
        UserGiftComponent userGiftComponent = getAppComponent().userGiftComponent(new UserGiftModule(getDataSource()));
        userGiftComponent.inject(this);
    }
}
