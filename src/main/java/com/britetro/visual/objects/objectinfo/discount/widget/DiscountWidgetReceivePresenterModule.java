/*
 * Dagger module supplying the widget receive presenter, cached per component under FragmentScope.
 */
package com.britetro.visual.objects.objectinfo.discount.widget;

import com.britetro.visual.objects.objectinfo.FragmentScope;

import dagger.Module;
import dagger.Provides;

@Module
public class DiscountWidgetReceivePresenterModule {

    @Provides
    @FragmentScope
    public CompanyWidgetReceivePresenter provideWidgetReceivePresenter() {
        return new CompanyWidgetReceivePresenter();
    }
}
