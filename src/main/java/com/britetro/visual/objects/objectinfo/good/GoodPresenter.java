/*
 * Ties the generic company-object presenter to Good objects and GoodDecorator views, with no
 * behavior of its own.
 */
package com.britetro.visual.objects.objectinfo.good;

import com.britetro.qrolikobject.Good;
import com.britetro.visual.objects.objectinfo.CompanyObjectDataSource;
import com.britetro.visual.objects.objectinfo.CompanyObjectPresenter;

public class GoodPresenter extends CompanyObjectPresenter<Good, GoodDecorator>
{
    public GoodPresenter(CompanyObjectDataSource<Good> dataSource)
    {
        super(dataSource);
    }
}
