/*
 * Supplies the CompanyWidgetPresenter for one fragment, built on the data source passed to the
 * constructor, so each fragment needs its own module.
 */
package com.britetro.visual.objects.objectinfo.discount.widget;

import com.britetro.discount.Discount;
import com.britetro.qrolikobject.CompanyObject;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.objectinfo.FragmentScope;

import dagger.Module;
import dagger.Provides;

@Module
public class CompanyWidgetModule {

    private ObjectDataSource<Discount.CompanyObjectWidget<CompanyObject>> mWidgetDataSource;

    public CompanyWidgetModule(ObjectDataSource<Discount.CompanyObjectWidget<CompanyObject>> widgetSource) {
        mWidgetDataSource = widgetSource;
    }

    @FragmentScope
    @Provides
    public CompanyWidgetPresenter providePresenter() {
        // With FragmentScope, the component returns the same presenter for its whole lifetime.
        return new CompanyWidgetPresenter(mWidgetDataSource);
    }
}
