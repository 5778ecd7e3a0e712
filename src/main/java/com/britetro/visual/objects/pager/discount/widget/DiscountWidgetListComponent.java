/*
 * Declares the fragment-scoped Dagger subcomponent for the discount widget list, built from the
 * decorator options module and the receive presenter module. Bindings marked @FragmentScope are
 * shared within one instance of this component. It hands out the receive presenter and the
 * integer-keyed decorator map, injects the pager fragment, and creates a child component from two
 * fragment-level modules.
 */
package com.britetro.visual.objects.pager.discount.widget;

import com.britetro.qrolikobject.CompanyObject;
import com.britetro.visual.objects.objectinfo.FragmentScope;
import com.britetro.visual.objects.objectinfo.decorator.CompanyWidgetSmallDecorator;
import com.britetro.visual.objects.objectinfo.discount.widget.CompanyWidgetReceivePresenter;
import com.britetro.visual.objects.objectinfo.discount.widget.DiscountWidgetReceivePresenterModule;

import dagger.Subcomponent;

import java.util.Map;

@FragmentScope
@Subcomponent(
  modules = {
      DiscountWidgetDecoratorOptionsModule.class,
      DiscountWidgetReceivePresenterModule.class
  }
)
public interface DiscountWidgetListComponent {
  CompanyWidgetReceivePresenter receivePresenter();

  Map<Integer, CompanyWidgetSmallDecorator<CompanyObject>> decoratorOptions();
  // The child component sees every binding of this one, so its two modules can depend on the
  // presenter and decorators provided here.
  CompanyWidgetFragmentListComponent fragmentComponent(
      CompanyWidgetFragmentsModule fragmentsModule,
      CompanyWidgetDataSourceModule dataSourceModule
  );

  void inject(CompanyWidgetsPagerFragment fragment);
}
