/*
 * Dagger module that takes the data source held by ObjectModule and builds a CompanyPresenter in
 * fragment scope, so injections within one scoped component share one presenter.
 */
package com.britetro.visual.objects.objectinfo.company;

import com.britetro.simpleobject.Company;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.objectinfo.FragmentScope;
import com.britetro.visual.objects.objectinfo.ObjectModule;

import dagger.Module;
import dagger.Provides;

@Module
public class CompanyModule extends ObjectModule<Company> {

    public CompanyModule(ObjectDataSource<Company> dataSource) {
        super(dataSource);
    }

    @Provides @FragmentScope
    public CompanyPresenter providePresenter() {
        return new CompanyPresenter(getDataSource());
    }
}
