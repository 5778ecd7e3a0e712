/*
 * Dagger subcomponent, scoped per fragment, that builds the News object screen from NewsModule. It
 * narrows ObjectComponent's generic presenter type to an ObjectPresenter over News with a plain
 * ObjectDecorator.
 */
package com.britetro.visual.objects.objectinfo.news;

import com.britetro.qrolikobject.News;
import com.britetro.visual.objects.objectinfo.FragmentScope;
import com.britetro.visual.objects.objectinfo.ObjectComponent;
import com.britetro.visual.objects.objectinfo.ObjectDecorator;
import com.britetro.visual.objects.objectinfo.ObjectPresenter;

import dagger.Subcomponent;

@FragmentScope
@Subcomponent(modules = NewsModule.class)
public interface NewsComponent extends ObjectComponent<News, ObjectPresenter<News, ObjectDecorator<News>>, ObjectDecorator<News>> {
    @Override
    ObjectPresenter<News, ObjectDecorator<News>> presenter();
}
