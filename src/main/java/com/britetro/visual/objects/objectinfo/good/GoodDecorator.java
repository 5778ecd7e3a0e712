/*
 * Narrows CompanyObjectDecorator to Good; GoodFragment implements it and GoodPresenter is typed
 * with it.
 */
package com.britetro.visual.objects.objectinfo.good;

import com.britetro.qrolikobject.Good;
import com.britetro.visual.objects.objectinfo.CompanyObjectDecorator;

public interface GoodDecorator extends CompanyObjectDecorator<Good>
{
}
