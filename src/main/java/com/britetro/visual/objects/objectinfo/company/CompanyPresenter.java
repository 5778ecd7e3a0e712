/*
 * Binds the generic object presenter to Company data and its decorator type, passing the data
 * source straight to the parent and adding no behaviour.
 */
package com.britetro.visual.objects.objectinfo.company;

import com.britetro.simpleobject.Company;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.objectinfo.ObjectPresenter;

public class CompanyPresenter extends ObjectPresenter<Company, CompanyDecorator> {

    public CompanyPresenter(ObjectDataSource<Company> objectDataSource) {
        super(objectDataSource);
    }
}
