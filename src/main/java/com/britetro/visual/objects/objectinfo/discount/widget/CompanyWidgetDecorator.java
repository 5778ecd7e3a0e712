/*
 * View contract that fixes the generic object decorator to the company widget type.
 */
package com.britetro.visual.objects.objectinfo.discount.widget;

import com.britetro.discount.Discount;
import com.britetro.qrolikobject.CompanyObject;
import com.britetro.visual.objects.objectinfo.ObjectDecorator;

public interface CompanyWidgetDecorator extends ObjectDecorator<Discount.CompanyObjectWidget<CompanyObject>> {

}
