/*
 * Dagger subcomponent for user gifts that installs UserGiftModule, injects a UserGiftFragment and
 * exposes its presenter as a UserGiftPresenter rather than the generic type.
 */
package com.britetro.visual.objects.objectinfo.gift;

import com.britetro.qrolikobject.UserGift;
import com.britetro.visual.objects.objectinfo.CompanyObjectDecorator;
import com.britetro.visual.objects.objectinfo.ObjectComponent;

import dagger.Subcomponent;

@Subcomponent (
        modules = {
                UserGiftModule.class
        }
)
public interface UserGiftComponent extends ObjectComponent<UserGift, UserGiftPresenter, CompanyObjectDecorator<UserGift>> {
    void inject(UserGiftFragment userGiftFragment);
    @Override UserGiftPresenter presenter();
}
