/*
 * Dagger module that takes an ObjectDataSource of UserCard through its constructor, passes it to
 * the parent module, and builds the card presenter from it.
 */
package com.britetro.visual.objects.objectinfo.card;

import com.britetro.qrolikobject.card.UserCard;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.objectinfo.FragmentScope;
import com.britetro.visual.objects.objectinfo.ObjectModule;

import dagger.Provides;

@dagger.Module
public class CardModule extends ObjectModule<UserCard> {

    public CardModule(ObjectDataSource<UserCard> dataSource) {
        super(dataSource);
    }

    /**
     * Because the provider is scoped, Dagger caches one presenter per component instance instead
     * of building a new one on each request.
     */
    @FragmentScope
    @Provides
    public CardPresenter providePresenter() {
        return new CardPresenter(getDataSource());
    }
}
