/*
 * Dagger module for user gifts that takes a company object data source and wraps it in a new
 * UserGiftPresenter each time providePresenter is called.
 */
package com.britetro.visual.objects.objectinfo.gift;

import com.britetro.qrolikobject.UserGift;
import com.britetro.visual.objects.objectinfo.CompanyObjectDataSource;
import com.britetro.visual.objects.objectinfo.ObjectModule;

import dagger.Module;
import dagger.Provides;

@Module
public class UserGiftModule extends ObjectModule<UserGift> {

    public UserGiftModule(CompanyObjectDataSource<UserGift> dataSource) {
        super(dataSource);
    }

    @Provides public UserGiftPresenter providePresenter() {
        return new UserGiftPresenter((CompanyObjectDataSource) getDataSource());
    }
}
