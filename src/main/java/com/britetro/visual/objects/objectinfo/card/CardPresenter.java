/*
 * Presenter for a UserCard screen typed to CardDecorator; it only forwards the data source to
 * ObjectPresenter and adds no behaviour of its own.
 */
package com.britetro.visual.objects.objectinfo.card;

import com.britetro.qrolikobject.card.UserCard;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.objectinfo.ObjectPresenter;

public class CardPresenter extends ObjectPresenter<UserCard, CardDecorator> {

    public CardPresenter(ObjectDataSource<UserCard> dataSource) {
        super(dataSource);
    }
}
