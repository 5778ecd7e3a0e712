/*
 * Fragment-scoped Dagger subcomponent that builds the widget presenter from CompanyWidgetModule
 * and the receive presenter from DiscountWidgetReceivePresenterModule, and injects both into
 * CompanyWidgetFragment.
 */
package com.britetro.visual.objects.objectinfo.discount.widget;

import com.britetro.discount.Discount;
import com.britetro.qrolikobject.CompanyObject;
import com.britetro.visual.objects.objectinfo.FragmentScope;
import com.britetro.visual.objects.objectinfo.ObjectComponent;

import dagger.Subcomponent;

@FragmentScope
@Subcomponent(modules = {CompanyWidgetModule.class, DiscountWidgetReceivePresenterModule.class})
public interface CompanyWidgetComponent extends ObjectComponent<Discount.CompanyObjectWidget<CompanyObject>, CompanyWidgetPresenter, CompanyWidgetDecorator> {
    void inject(CompanyWidgetFragment object);
    CompanyWidgetPresenter presenter();
    CompanyWidgetReceivePresenter receivePresenter();
}
