/*
 * Presenter for user gifts that only passes its company object data source to
 * CompanyObjectPresenter and adds no behaviour of its own.
 */
package com.britetro.visual.objects.objectinfo.gift;

import com.britetro.qrolikobject.UserGift;
import com.britetro.visual.objects.objectinfo.CompanyObjectDataSource;
import com.britetro.visual.objects.objectinfo.CompanyObjectDecorator;
import com.britetro.visual.objects.objectinfo.CompanyObjectPresenter;

public class UserGiftPresenter extends CompanyObjectPresenter<UserGift, CompanyObjectDecorator<UserGift>> {

    public UserGiftPresenter(CompanyObjectDataSource<UserGift> dataSource) {
        super(dataSource);
    }


}
