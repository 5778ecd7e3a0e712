/*
 * Dagger subcomponent with a per-fragment scope that builds its graph from CardModule, injects a
 * UserCardFragment and exposes the card presenter.
 */
package com.britetro.visual.objects.objectinfo.card;

import com.britetro.qrolikobject.card.UserCard;
import com.britetro.visual.objects.objectinfo.FragmentScope;
import com.britetro.visual.objects.objectinfo.ObjectComponent;

import dagger.Subcomponent;

@FragmentScope
@Subcomponent(modules = {
        CardModule.class
})
public interface CardComponent extends
        ObjectComponent<UserCard, CardPresenter, CardDecorator> {

    void inject(UserCardFragment fragment);

    CardPresenter presenter();
}
