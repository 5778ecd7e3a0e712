/*
 * Dagger module that holds the gift data source given to its constructor and hands it to a new
 * ObjectPresenter.
 */
package com.britetro.visual.objects.objectinfo.gift;

import com.britetro.qrolikobject.Gift;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.objectinfo.ObjectDecorator;
import com.britetro.visual.objects.objectinfo.ObjectModule;
import com.britetro.visual.objects.objectinfo.ObjectPresenter;

import dagger.Module;
import dagger.Provides;

@Module
public class GiftModule extends ObjectModule<Gift> {

    public GiftModule(ObjectDataSource<Gift> dataSource) {
        super(dataSource);
    }

    /**
     * No scope is declared here, so each call builds a separate presenter sharing the same data
     * source.
     */
    @Provides public ObjectPresenter<Gift, ObjectDecorator<Gift>> providePresenter() {
        return new ObjectPresenter<>(getDataSource());
    }
}
