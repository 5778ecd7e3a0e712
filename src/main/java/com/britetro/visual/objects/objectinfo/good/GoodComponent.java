/*
 * Fragment-scoped Dagger subcomponent built from GoodModule for one GoodFragment: inject fills the
 * fragment's @Inject fields and presenter() hands out a GoodPresenter.
 */
package com.britetro.visual.objects.objectinfo.good;

import com.britetro.qrolikobject.Good;
import com.britetro.visual.objects.objectinfo.FragmentScope;
import com.britetro.visual.objects.objectinfo.ObjectComponent;

import dagger.Subcomponent;

@FragmentScope
@Subcomponent(modules =
        {
                GoodModule.class
        })
public interface GoodComponent extends ObjectComponent<Good, GoodPresenter, GoodDecorator>
{
    void inject(GoodFragment fragment);

    GoodPresenter presenter();
}
