/*
 * Dagger subcomponent, scoped to one fragment, that uses DiscountModule's bindings to inject
 * DiscountFragment and supplies the Discount presenter through the generic ObjectComponent
 * contract.
 */
package com.britetro.visual.objects.objectinfo.discount;

import com.britetro.discount.Discount;
import com.britetro.visual.objects.objectinfo.FragmentScope;
import com.britetro.visual.objects.objectinfo.ObjectComponent;
import com.britetro.visual.objects.objectinfo.ObjectDecorator;
import com.britetro.visual.objects.objectinfo.ObjectPresenter;

import dagger.Subcomponent;

@FragmentScope
@Subcomponent(modules = {DiscountModule.class})
public interface DiscountComponent extends ObjectComponent<Discount, ObjectPresenter<Discount, ObjectDecorator<Discount>>, ObjectDecorator<Discount>> {

    void inject(DiscountFragment fragment);

    @Override
    ObjectPresenter<Discount, ObjectDecorator<Discount>> presenter();
}
