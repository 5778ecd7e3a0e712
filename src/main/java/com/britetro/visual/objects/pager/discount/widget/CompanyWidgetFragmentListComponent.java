/*
 * A Dagger subcomponent that builds a map of widget fragments from the fragments module and the
 * widget data source module.
 */
package com.britetro.visual.objects.pager.discount.widget;

import android.support.v4.app.Fragment;

import com.britetro.visual.objects.pager.FragmentComponent;

import dagger.Subcomponent;

import java.util.Map;

import javax.inject.Provider;

@Subcomponent(modules = {CompanyWidgetFragmentsModule.class,
        CompanyWidgetDataSourceModule.class})
public interface CompanyWidgetFragmentListComponent extends FragmentComponent {
    // The keys are the IntKey values declared in CompanyWidgetFragmentsModule, and each Provider
    // builds a new fragment on demand.
    @Override
    Map<Integer, Provider<Fragment>> fragments();
}
