/*
 * Presenter for the company widget that adds nothing to the generic object presenter beyond fixing
 * its widget and decorator types; it passes the data source to the base class.
 */
package com.britetro.visual.objects.objectinfo.discount.widget;

import com.britetro.discount.Discount;
import com.britetro.qrolikobject.CompanyObject;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.objectinfo.ObjectPresenter;

public class CompanyWidgetPresenter extends ObjectPresenter<Discount.CompanyObjectWidget<CompanyObject>, CompanyWidgetDecorator> {

    public CompanyWidgetPresenter(ObjectDataSource<Discount.CompanyObjectWidget<CompanyObject>> dataSource) {
        super(dataSource);
    }
}
