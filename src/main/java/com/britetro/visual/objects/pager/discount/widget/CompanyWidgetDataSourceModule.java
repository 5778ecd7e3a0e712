/*
 * A Dagger module that wraps one widget, passed in when the module is built, in an in-memory
 * ObjectDataSource. Components that include it can inject that widget source.
 */
package com.britetro.visual.objects.pager.discount.widget;

import com.britetro.discount.Discount;
import com.britetro.qrolikobject.CompanyObject;
import com.britetro.visual.objects.base.MemoryObjectDataSource;
import com.britetro.visual.objects.base.ObjectDataSource;

import dagger.Provides;

@dagger.Module
public class CompanyWidgetDataSourceModule {

    private Discount.CompanyObjectWidget<CompanyObject> mWidget;

    public CompanyWidgetDataSourceModule(Discount.CompanyObjectWidget<CompanyObject> widget) {
        mWidget = widget;
    }

    /**
     * The injected source always refers to the widget given to the constructor.
     */
    @Provides
    public ObjectDataSource<Discount.CompanyObjectWidget<CompanyObject>> provideWidgetDataSource() {
        return MemoryObjectDataSource.newInstance(mWidget);
    }
}
