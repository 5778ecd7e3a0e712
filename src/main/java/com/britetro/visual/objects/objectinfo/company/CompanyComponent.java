/*
 * Fragment-scoped Dagger subcomponent built from CompanyModule that injects CompanyFragment and
 * exposes its presenter. Scoped bindings last as long as one component instance.
 */
package com.britetro.visual.objects.objectinfo.company;

import com.britetro.simpleobject.Company;
import com.britetro.visual.objects.objectinfo.FragmentScope;
import com.britetro.visual.objects.objectinfo.ObjectComponent;

import dagger.Subcomponent;

@FragmentScope
@Subcomponent(modules = CompanyModule.class)
public interface CompanyComponent extends ObjectComponent<Company, CompanyPresenter, CompanyDecorator> {

    void inject(CompanyFragment fragment);

    CompanyPresenter presenter();
}
