/*
 * Dagger module that supplies a GoodPresenter over the data source given at construction and kept
 * by ObjectModule.
 */
package com.britetro.visual.objects.objectinfo.good;

import com.britetro.qrolikobject.Good;
import com.britetro.visual.objects.objectinfo.CompanyObjectDataSource;
import com.britetro.visual.objects.objectinfo.ObjectModule;

import dagger.Provides;

@dagger.Module
public class GoodModule extends ObjectModule<Good>
{
    public GoodModule(CompanyObjectDataSource<Good> dataSource)
    {
        super(dataSource);
    }

    @Provides
    public GoodPresenter providePresenter()
    {
        // The cast narrows the stored source back to the CompanyObjectDataSource<Good> that the
        // constructor accepted.
        return new GoodPresenter((CompanyObjectDataSource<Good>) getDataSource());
    }
}
