/*
 * Dagger Factory for the discount decorator. Each get() asks the module's
 * provideDiscountDecoratorGroup for a fresh DiscountSmallDecorator.
 */
package com.britetro.visual.objects.pager;

import com.britetro.discount.Discount;
import com.britetro.visual.objects.base.SmallDecorator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DecoratorOptionsModule_ProvideDiscountDecoratorGroupFactory
        implements Factory<SmallDecorator<Discount>> {
    private final DecoratorOptionsModule module;

    public DecoratorOptionsModule_ProvideDiscountDecoratorGroupFactory(
            DecoratorOptionsModule module) {
        // Only enforced with assertions enabled; without them a null module surfaces at get().
        assert module != null;
        this.module = module;
    }

    @Override
    public SmallDecorator<Discount> get() {
        // A null result is rejected with a NullPointerException and the message below.
        return Preconditions.checkNotNull(
                module.provideDiscountDecoratorGroup(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<SmallDecorator<Discount>>
    create(DecoratorOptionsModule module) {
        return new DecoratorOptionsModule_ProvideDiscountDecoratorGroupFactory(module);
    }
}
