/*
 * Dagger module for the News object screen. The data source given to the constructor goes to
 * ObjectModule, and providePresenter wraps getDataSource() in an ObjectPresenter.
 */
package com.britetro.visual.objects.objectinfo.news;

import com.britetro.qrolikobject.News;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.objectinfo.FragmentScope;
import com.britetro.visual.objects.objectinfo.ObjectDecorator;
import com.britetro.visual.objects.objectinfo.ObjectModule;
import com.britetro.visual.objects.objectinfo.ObjectPresenter;

import dagger.Provides;

@dagger.Module
public class NewsModule extends ObjectModule<News> {
    public NewsModule(ObjectDataSource<News> objectDataSource) {
        super(objectDataSource);
    }

    /**
     * With this scope annotation, Dagger reuses one presenter per component instance instead of
     * building one for every request.
     */
    @FragmentScope
    @Provides
    public ObjectPresenter<News, ObjectDecorator<News>> providePresenter() {
        return new ObjectPresenter<>(getDataSource());
    }
}
